package sow.v;

import sow.m.AdModel;

public interface AdEventListener {

    void onEventCode(int code);

    void onAdShown(AdModel ad, int type, int mode);

    void onAdClicked(AdModel ad, int type, int value);

    void onAdClosed(AdModel ad, int type, int value);

    void onAdLoaded(AdModel ad);

    void onAdFailed(AdModel ad);

    void onAdTracked(AdModel ad, String playVal, long validExposureTime);

    void onAdRewarded(AdModel ad, int rewardType);

    void onAdImpression(AdModel ad, int type);

    void onAdExpired(AdModel ad, int type, int lastError);

    void onAdSync(AdModel ad, String netWork, long location, String errorCode);

    void onAdMeasured(AdModel ad, int first, int second, int third, int fourth, int fifth);

    void onAdReady(AdModel ad);

    void onAdStarted(AdModel ad);

    void onAdPaused();

    void onAdResumed(AdModel ad);

    void onAdDestroyed(AdModel ad);

    void onAdReleased(AdModel ad);
}
