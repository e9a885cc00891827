/*
 * Adapts a rewarded loader to the full-screen ad interface. innerLoad creates the loader and
 * attaches a listener that turns its load results into onAdLoaded or onAdLoadError and its later
 * events into ad actions, then starts the load. isAdReady, show, getAdData and destroy all go
 * through that loader, so until innerLoad has run they do nothing or return false or null.
 */
package com.brivatix.mads.rewarded;

import android.content.Context;

import com.brivatix.ads.AdError;
import com.brivatix.ads.AdFormat;
import com.brivatix.ads.base.FullScreenAdWrapper;
import com.brivatix.ads.base.IAdListener;
import com.brivatix.ads.base.IFullScreenAd;
import com.brivatix.mads.base.BaseMadsAd;

import sow.listener.RewardedAdListener;
import sow.log.Logger;
import sow.rewarded.RewardedLoader;

public class MadsRewardedAd extends BaseMadsAd implements IFullScreenAd {

    private static final String TAG = "Mads.RewardedAd";

    private RewardedLoader mRewardedLoader;

    public MadsRewardedAd(Context context, String spotId) {
        super(context, spotId, null);
    }

    @Override
    public void innerLoad() {
        super.innerLoad();

        // The loader is created only once per instance and reused on later loads, so it keeps the
        // ad info read on the first call.
        if (null == mRewardedLoader) {
            mRewardedLoader = new RewardedLoader(mContext, getAdInfo());
        }

        // A new listener object is attached on every load, before load() starts.
        mRewardedLoader.setAdListener(new RewardedAdListener() {
            @Override
            public void onLoaded() {
                Logger.log(TAG, "#onRewardedVideoAdLoaded");
                // The wrapper pairs the ad info with this instance, so whoever gets it can show
                // this ad.
                onAdLoaded(new FullScreenAdWrapper(getAdInfo(), MadsRewardedAd.this));
            }

            @Override
            public void onLoadFailed(AdError adError) {
                Logger.log(TAG, "#onRewardedVideoAdFailed ,error:" + adError.getErrorMessage());
                onAdLoadError(adError);
            }

            @Override
            public void onShown() {
                Logger.log(TAG, "#onRewardedVideoAdShown");
                notifyAdAction(IAdListener.AdAction.AD_ACTION_IMPRESSION);
            }

            @Override
            public void onShowError(AdError adError) {
                Logger.log(TAG, "#onRewardedVideoAdShowError:" + adError.getErrorMessage());
                // The error is passed on as a one-entry map under the key "adError".
                notifyAdAction(IAdListener.AdAction.AD_ACTION_IMPRESSION_ERROR,
                        java.util.Collections.<String, Object>singletonMap("adError", adError));
            }

            @Override
            public void onClicked() {
                Logger.log(TAG, "#onRewardedVideoAdClicked");
                notifyAdAction(IAdListener.AdAction.AD_ACTION_CLICKED);
            }

            @Override
            public void onClosed() {
                Logger.log(TAG, "#onRewardedVideoAdClose");
                notifyAdAction(IAdListener.AdAction.AD_ACTION_CLOSED);
            }

            @Override
            public void onUserEarnedReward() {
                Logger.log(TAG, "#onUserEarnedReward");
                // Earning the reward is reported as the complete action.
                notifyAdAction(IAdListener.AdAction.AD_ACTION_COMPLETE);
            }
        });
        mRewardedLoader.load();
        Logger.log(TAG, "#innerLoad()");
    }

    @Override
    public AdFormat getAdFormat() {
        return AdFormat.REWARDED_AD;
    }

    @Override
    public boolean isAdReady() {
        return mRewardedLoader != null && mRewardedLoader.isReady();
    }

    @Override
    public void show() {
        Logger.log(TAG, "#show() isAdReady = " + isAdReady() + ", mSpotId = " + mSpotId);
        // When the ad is not ready, show does nothing and reports no action.
        if (isAdReady()) {
            mRewardedLoader.show();
        }
    }

    @Override
    public sow.ad.AdData getAdData() {
        return null == mRewardedLoader ? null : mRewardedLoader.getAdData();
    }

    @Override
    public void destroy() {
        // Before any load the loader is null, so there is nothing to release.
        if (null != mRewardedLoader) {
            mRewardedLoader.release();
        }
    }
}
