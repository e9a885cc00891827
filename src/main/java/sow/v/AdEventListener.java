/*
 * Declares callbacks for an ad's lifecycle: loading, showing, clicking, closing, rewarding,
 * expiring, measuring, syncing and release. Most of them carry the AdData involved plus integer
 * type, mode or value codes whose meanings are left to implementations.
 */
package sow.v;

import sow.ad.AdData;

public interface AdEventListener {

    void onEventCode(int code);

    void onAdShown(AdData ad, int type, int mode);

    void onAdClicked(AdData ad, int type, int value);

    void onAdClosed(AdData ad, int type, int value);

    void onAdLoaded(AdData ad);

    void onAdFailed(AdData ad);

    void onAdTracked(AdData ad, String playVal, long validExposureTime);

    void onAdRewarded(AdData ad, int rewardType);

    void onAdImpression(AdData ad, int type);

    void onAdExpired(AdData ad, int type, int lastError);

    void onAdSync(AdData ad, String netWork, long location, String errorCode);

    void onAdMeasured(AdData ad, int first, int second, int third, int fourth, int fifth);

    void onAdReady(AdData ad);

    void onAdStarted(AdData ad);

    /**
     * onAdPaused is the one ad-state callback that takes no AdData argument.
     */
    void onAdPaused();

    void onAdResumed(AdData ad);

    void onAdDestroyed(AdData ad);

    void onAdReleased(AdData ad);
}
