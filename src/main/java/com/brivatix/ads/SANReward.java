package com.brivatix.ads;

import android.content.Context;

import java.util.Map;

/**
 * Wrapper for an SAN rewarded ad.
 */
public class SANReward extends FullScreenAd {

  /**
   * The constructor of SANReward.
   * @param context Context
   * @param placementId The string placement id
   */
  public SANReward(Context context, String placementId) {
    super(context, placementId);
  }

  /**
   * The constructor of SANReward.
   * @param context Context
   * @param placementId The string placement id
   * @param localExtras The extra data
   */
  public SANReward(Context context, String placementId, Map<String, String> localExtras) {
    super(context, placementId, localExtras);
  }

  /**
   * Rewarded ads share FullScreenAd behavior and differ from interstitials only by this reported
   * format.
   */
  @Override
  // rewarded video
  public AdFormat getAdFormat() {
    return AdFormat.REWARDED_AD;
  }
}
