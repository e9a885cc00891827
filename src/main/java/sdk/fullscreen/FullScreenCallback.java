/*
 * Callback for a full-screen ad's lifecycle: loading, showing, clicks, completion and closing.
 */
package sdk.fullscreen;

import com.brivatix.ads.AdError;

public interface FullScreenCallback {
    void onAdLoaded();

    void onAdLoadFailed(AdError error);

    void onAdShown();

    void onAdClosed();

    void onAdShowFailed(AdError error);

    void onAdClicked();

    void onAdCompleted();
}
