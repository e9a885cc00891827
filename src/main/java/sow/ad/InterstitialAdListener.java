/*
 * One method per event, none returning a value; load and show failures come separately, each as an
 * AdError.
 */
package sow.ad;

import com.brivatix.ads.AdError;

/**
 * Events of a Mads full-screen ad: its load, and its showing in the full-screen activity
 * (shown, clicked, completed when a rewarded ad earns its reward, closed).
 */
public interface InterstitialAdListener {
    void onAdLoaded();

    void onAdLoadError(AdError error);

    void onAdShowError(AdError error);

    void onAdShown();

    void onAdClicked();

    void onAdCompleted();

    void onAdClosed();
}
