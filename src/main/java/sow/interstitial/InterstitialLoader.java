/*
 * Loads an interstitial ad from the ad response held by BaseAdLoader and shows it in a full-screen
 * activity. onStartLoading builds the ad object through AdFactory and binds the response and
 * listener to it. It then either reports the ad loaded at once or waits for a PreparableAd to
 * finish preparing. showAd repeats the readiness check, adds an expiry check and launches
 * FullScreenActivity. Load and show results reach the caller through the listener, so setListener
 * must run before loading or showing.
 */
package sow.interstitial;

import android.content.ActivityNotFoundException;
import android.content.Context;

import androidx.annotation.NonNull;

import com.brivatix.ads.AdError;
import com.brivatix.ads.AdFormat;
import com.brivatix.ads.AdInfo;
import com.brivatix.mads.FullScreenActivity;

import sow.ad.AdFactory;
import sow.ad.FullScreenAd;
import sow.ad.InterstitialAdListener;
import sow.ad.PreparableAd;
import sow.loader.BaseAdLoader;
import sow.log.Logger;

/**
 * Interstitial ad loader
 *
 * 插屏广告加载器
 */
public class InterstitialLoader extends BaseAdLoader {
    /**
     * Replaced on each onStartLoading call, and null when AdFactory has no implementation for the
     * format's ad type.
     */
    public FullScreenAd interstitialAd;
    /**
     * Dereferenced without a null check in the loaded, load-error and show-error paths.
     */
    public InterstitialAdListener listener;

    public InterstitialLoader(@NonNull Context context, AdInfo adInfo) {
        super(context, adInfo);
    }

    /**
     * Set callback listener,
     * please set after creating the interstitial ad object.
     *
     * 设置回调监听，请在创建插屏广告对象后第一时间设置
     */
    public void setListener(@NonNull InterstitialAdListener listener) {
        this.listener = listener;
    }

    @Override
    public void onStartLoading() {
        interstitialAd = AdFactory.getInstance()
                .createAd(getAdFormat().getAdType());
        if (interstitialAd == null) {
            // An ad type the factory can't build ends the load here with the unsupported-type
            // error, before any readiness check.
            notifyLoadError(AdError.UN_SUPPORT_TYPE_ERROR);
            return;
        }
        // Init runs before the readiness check, so the ad is bound even when the response later
        // proves unusable and the load fails with 1001.
        interstitialAd.init(adResponse, listener);
        interstitialAd.setAdFormat(AdFormat.INTERSTITIAL);

        if (!isAdReady()) {
            notifyLoadError(new AdError(1001, "No Ad return"));
            return;
        }
        // Preparable ads report loaded only from the prepare callback, which can arrive later;
        // other ads count as loaded as soon as the response passes isAdReady.
        if (interstitialAd instanceof PreparableAd) {
            ((PreparableAd) interstitialAd).prepare(getLocalExtras(), new PreparableAd.PrepareCallback() {
                @Override
                public void onPrepared() {
                    notifyAdLoaded(InterstitialLoader.this);
                }

                @Override
                public void onPrepareFailed(AdError error) {
                    InterstitialLoader.this.notifyLoadError(error);
                }
            });
        } else {
            onAdLoaded();
        }
    }

    /**
     * Static bridge used by the anonymous prepare callback; it has the same effect as calling
     * onAdLoaded on the given loader.
     */
    public static void notifyAdLoaded(InterstitialLoader interstitialLoader) {
        interstitialLoader.onAdLoaded();
    }

    public final void onAdLoaded() {
        listener.onAdLoaded();
        Logger.debug("Mads.InterstitialLoader", "Interstitial ad loaded.");
    }

    @Override
    public boolean isFullScreen() {
        return true;
    }


    @Override
    public void notifyLoadError(AdError error) {
        listener.onAdLoadError(error);
    }

    /**
     * Show full screen ad.
     *
     * 全屏插屏显示
     */
    public void showAd() {

        // A missing context is only logged, and the listener receives no show error in this case.
        if (context == null) {
            Logger.warn("Mads.InterstitialLoader", "context is null.");
            return;
        }

        if (!isAdReady()) {
            listener.onAdShowError(new AdError(1001, "No ad to show!"));
            Logger.warn("Mads.InterstitialLoader", "ad is not ready.");
            return;
        }

        // Checked after readiness, so an ad without data reports 1001 rather than the expiry
        // error.
        if (isExpired()) {
            listener.onAdShowError(AdError.AD_EXPIRED);
            Logger.warn("Mads.InterstitialLoader", "ad is expired.");
            return;
        }

        try {
            FullScreenActivity.start(context, interstitialAd);
            Logger.debug("Mads.InterstitialLoader", "ad interstitial find type and show");
        } catch (ActivityNotFoundException e) {
            // Both failure branches use code 2001, and ActivityNotFoundException is caught first
            // so it carries the manifest hint instead of the raw exception message.
            listener.onAdShowError(new AdError(2001,
                    "Activity not found - did you declare it in AndroidManifest.xml?"));
            Logger.error("Mads.InterstitialLoader", "Activity not found - did you declare it in AndroidManifest.xml?");
        } catch (Exception e) {
            listener.onAdShowError(new AdError(2001, e.getMessage()));
            Logger.error("Mads.InterstitialLoader", "Open interstitial activity error : " + e.getMessage());
        }
    }

    /**
     * Requires a response that exists, reports itself valid and carries ad data; loading and
     * showing both gate on this.
     */
    public boolean isAdReady() {
        return adResponse != null && adResponse.isValid()
                && adResponse.getAdData() != null;
    }
}
