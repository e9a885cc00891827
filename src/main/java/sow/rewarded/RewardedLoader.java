/*
 * Reuses the interstitial load and show flow for rewarded ads. setAdListener wraps the rewarded
 * listener in an interstitial listener, so each interstitial event goes to the matching rewarded
 * call. onStartLoading marks the ad as rewarded, while isReady and show pass through to the base
 * class.
 */
package sow.rewarded;

import android.content.Context;

import com.brivatix.ads.AdError;
import com.brivatix.ads.AdFormat;
import com.brivatix.ads.AdInfo;

import sow.ad.InterstitialAdListener;
import sow.interstitial.InterstitialLoader;
import sow.listener.RewardedAdListener;

/**
 * The rewarded form of {@link InterstitialLoader}: the same load and show, with the ad shown as
 * rewarded and its events given to a {@link RewardedAdListener}.
 */
public class RewardedLoader extends InterstitialLoader {

    public RewardedLoader(Context context, AdInfo adInfo) {
        super(context, adInfo);
    }

    public void setAdListener(final RewardedAdListener rewardedListener) {
        setListener(new InterstitialAdListener() {
            @Override
            public void onAdLoaded() {
                rewardedListener.onLoaded();
            }

            @Override
            public void onAdLoadError(AdError error) {
                rewardedListener.onLoadFailed(error);
            }

            @Override
            public void onAdShowError(AdError error) {
                rewardedListener.onShowError(error);
            }

            @Override
            public void onAdShown() {
                rewardedListener.onShown();
            }

            @Override
            public void onAdClicked() {
                rewardedListener.onClicked();
            }

            // Completion of the ad is when the user earns the reward.
            @Override
            public void onAdCompleted() {
                rewardedListener.onUserEarnedReward();
            }

            @Override
            public void onAdClosed() {
                rewardedListener.onClosed();
            }
        });
    }

    @Override
    public void onStartLoading() {
        // super runs first, so the base class can create interstitialAd; when it has not, no
        // format is set.
        super.onStartLoading();
        if (interstitialAd != null) {
            interstitialAd.setAdFormat(AdFormat.REWARDED_AD);
        }
    }

    public boolean isReady() {
        return isAdReady();
    }

    public void show() {
        showAd();
    }

    public void release() {
        // Drops the references to the ad, its response and its data; the listener stays set.
        interstitialAd = null;
        adResponse = null;
        adData = null;
    }
}
