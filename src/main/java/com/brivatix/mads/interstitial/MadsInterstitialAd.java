/*
 * Wraps the own network's interstitial loader as a full-screen ad of the host's ad framework.
 * innerLoad creates the loader on first use, gives it a listener that turns each loader callback
 * into the base class's load result or an ad action, and starts loading. show, isAdReady and
 * getAdData just forward to that same loader. Before the first innerLoad there is no loader, so
 * isAdReady is false, show does nothing and getAdData returns null.
 */
package com.brivatix.mads.interstitial;

import android.content.Context;

import com.brivatix.ads.AdError;
import com.brivatix.ads.AdFormat;
import com.brivatix.ads.base.FullScreenAdWrapper;
import com.brivatix.ads.base.IAdListener;
import com.brivatix.ads.base.IFullScreenAd;
import com.brivatix.mads.base.BaseMadsAd;

import java.util.Collections;

import sow.ad.AdData;
import sow.ad.InterstitialAdListener;
import sow.interstitial.InterstitialLoader;
import sow.log.Logger;

/**
 * Interstitial ad of the own network: loads through an {@link InterstitialLoader} and shows in
 * the full-screen activity.
 */
public class MadsInterstitialAd extends BaseMadsAd implements IFullScreenAd {
    private static final String TAG = "Mads.InterstitialAd";

    /**
     * Created lazily by the first innerLoad and kept for later loads; null until then.
     */
    private InterstitialLoader mInterstitialLoader;

    public MadsInterstitialAd(Context context, String spotId) {
        super(context, spotId, null);
    }

    @Override
    public void innerLoad() {
        super.innerLoad();
        // A repeat load reuses the existing loader, and a fresh listener is set on it below before
        // each load.
        if (mInterstitialLoader == null) {
            mInterstitialLoader = new InterstitialLoader(mContext, getAdInfo());
        }
        mInterstitialLoader.setListener(new InterstitialAdListener() {
            @Override
            public void onAdLoaded() {
                Logger.log(TAG, "#onInterstitialLoaded");
                // Passes this ad, wrapped with its ad info, to the base class as the load result.
                MadsInterstitialAd.this.onAdLoaded(new FullScreenAdWrapper(getAdInfo(), MadsInterstitialAd.this));
            }

            @Override
            public void onAdLoadError(AdError error) {
                Logger.log(TAG, "#onInterstitialFailed:" + error.getErrorMessage());
                MadsInterstitialAd.this.onAdLoadError(error);
            }

            @Override
            public void onAdShowError(AdError error) {
                Logger.log(TAG, "#onInterstitialShowError:" + error.getErrorMessage());
                // Show failures are not load errors: they surface as an impression-error action
                // that carries the AdError.
                notifyAdAction(IAdListener.AdAction.AD_ACTION_IMPRESSION_ERROR,
                        Collections.<String, Object>singletonMap("adError", error));
            }

            @Override
            public void onAdShown() {
                notifyAdAction(IAdListener.AdAction.AD_ACTION_IMPRESSION);
            }

            @Override
            public void onAdClicked() {
                notifyAdAction(IAdListener.AdAction.AD_ACTION_CLICKED);
            }

            @Override
            public void onAdCompleted() {
                notifyAdAction(IAdListener.AdAction.AD_ACTION_COMPLETE);
            }

            @Override
            public void onAdClosed() {
                notifyAdAction(IAdListener.AdAction.AD_ACTION_CLOSED);
            }
        });
        mInterstitialLoader.load();
    }

    @Override
    public AdFormat getAdFormat() {
        return AdFormat.INTERSTITIAL;
    }

    @Override
    public boolean isAdReady() {
        return mInterstitialLoader != null && mInterstitialLoader.isAdReady();
    }

    @Override
    public void show() {
        // Calling show before any load does nothing instead of failing.
        if (mInterstitialLoader != null) {
            mInterstitialLoader.showAd();
        }
    }

    @Override
    public AdData getAdData() {
        return mInterstitialLoader == null ? null : mInterstitialLoader.getAdData();
    }
}
