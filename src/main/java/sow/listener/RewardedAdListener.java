/*
 * Callback contract for a rewarded ad's lifecycle: the load outcome, then show, click and close,
 * and the reward grant.
 */
package sow.listener;

import com.brivatix.ads.AdError;

/**
 * Events of a Mads rewarded ad.
 */
public interface RewardedAdListener {
    void onLoaded();

    void onLoadFailed(AdError adError);

    void onShown();

    void onShowError(AdError adError);

    void onClicked();

    void onClosed();

    void onUserEarnedReward();
}
