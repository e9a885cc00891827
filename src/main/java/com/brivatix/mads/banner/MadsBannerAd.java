/*
 * Adapts a banner loader to the shared banner ad interface. innerLoad takes the size from the ad
 * info when it has one, creates the loader once, attaches a listener and starts the load. The
 * listener's callbacks store the loaded view and pass load, error, click and impression events to
 * the base class. isAdReady, getAdView and getAdData read the state the listener fills in, and
 * destroy drops the view and releases the loader.
 */
package com.brivatix.mads.banner;

import android.content.Context;
import android.view.View;

import com.brivatix.ads.AdError;
import com.brivatix.ads.AdFormat;
import com.brivatix.ads.AdSize;
import com.brivatix.ads.base.BannerAdWrapper;
import com.brivatix.ads.base.IAdListener;
import com.brivatix.ads.base.IBannerAd;
import com.brivatix.mads.base.BaseMadsAd;

import sow.ac.BannerLoader;
import sow.ad.AdData;
import sow.log.Logger;

public class MadsBannerAd extends BaseMadsAd implements IBannerAd {
    private static final String TAG = "Mads.BannerAd";

    /**
     * Created on the first innerLoad and reused by later loads; while it is null, isAdReady
     * reports false and getAdData returns null.
     */
    public BannerLoader mBannerLoader;
    /**
     * Set only by the load callback and cleared by destroy; isAdReady reports ready only while it
     * is set.
     */
    private AdView mAdView;
    /**
     * Stays at the standard banner size unless setAdSize or the ad info supplies another size.
     */
    private AdSize mAdSize = AdSize.BANNER;

    public MadsBannerAd(Context context, String placementId) {
        super(context, placementId, null);
    }

    public void setAdSize(AdSize size) {
        mAdSize = size;
    }

    @Override
    public void innerLoad() {
        super.innerLoad();
        // A size carried in the ad info replaces any size set earlier through setAdSize.
        if (getAdInfo().getAdSize() != null) {
            setAdSize(getAdInfo().getAdSize());
        }

        if (mBannerLoader == null) {
            mBannerLoader = new BannerLoader(mContext, getAdInfo());
        }
        // Size and listener are applied again on every load, so a reused loader picks up a changed
        // size and a fresh listener.
        mBannerLoader.setSize(mAdSize);
        mBannerLoader.setListener(new AdView.Listener() {
            @Override
            public void onAdLoaded(AdView adView) {
                // The view is stored before listeners are notified, so a listener that calls
                // isAdReady or getAdView inside onAdLoaded already sees it.
                mAdView = adView;
                MadsBannerAd.this.onAdLoaded(new BannerAdWrapper(getAdInfo(),
                        MadsBannerAd.this));
                Logger.d(TAG, "#onBannerLoaded, pid = " + getPlacementId());
            }

            @Override
            public void onAdError(AdView adView, AdError adError) {
                onAdLoadError(adError);
                Logger.d(TAG, "#onBannerFailed, pid = " + getPlacementId());
            }

            @Override
            public void onClick(AdView adView) {
                notifyAdAction(IAdListener.AdAction.AD_ACTION_CLICKED);
                Logger.d(TAG, "#onBannerClicked, pid = " + getPlacementId());
            }

            @Override
            public void onImpression(AdView adView) {
                notifyAdAction(IAdListener.AdAction.AD_ACTION_IMPRESSION);
                Logger.d(TAG, "#onImpression, pid = " + getPlacementId());
            }
        });
        // Loading starts only after the size and listener are set, so the callbacks reach this
        // instance.
        mBannerLoader.load();
        Logger.i(TAG, "#innerLoad() size = " + mAdSize.getWidth() + ":" + mAdSize.getHeight());
    }

    @Override
    public AdFormat getAdFormat() {
        return AdFormat.BANNER;
    }

    @Override
    public AdSize getAdSize() {
        return mAdSize;
    }

    @Override
    public View getAdView() {
        return mAdView;
    }

    @Override
    public void destroy() {
        // The loader field is not reset here, so a later innerLoad reuses the same loader object.
        mAdView = null;
        if (mBannerLoader != null) {
            mBannerLoader.destroy();
        }
    }

    @Override
    public boolean isAdReady() {
        // Expiry is checked first, so a loaded but expired banner is not reported as ready. Before
        // the first load there is no loader and nothing is ready.
        if (mBannerLoader == null) {
            return false;
        }
        if (mBannerLoader.isExpired()) {
            Logger.w(TAG, "This Ad is Expired.");
            return false;
        }
        return mAdView != null;
    }

    @Override
    public AdData getAdData() {
        return mBannerLoader != null ? mBannerLoader.getData() : null;
    }
}
