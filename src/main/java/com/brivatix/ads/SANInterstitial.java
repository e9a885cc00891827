package com.brivatix.ads;

import android.content.Context;

import java.util.Map;

/**
 * Wrapper for an SAN interstitial ad.
 */
public class SANInterstitial extends FullScreenAd {

  /**
   * Constructs a SANInterstitial with context and placementId.
   *
   * @param context Context
   * @param placementId The placement id of SANInterstitial
   */
  public SANInterstitial(Context context, String placementId) {
    super(context, placementId);
  }

  /**
   * Constructs a SANInterstitial with context, placementId and localExtras.
   *
   * @param context Context
   * @param placementId The placement id of SANInterstitial
   * @param localExtras The local extras of SANInterstitial
   */
  public SANInterstitial(Context context, String placementId, Map<String, String> localExtras) {
    super(context, placementId, localExtras);
  }

  /**
   * Interstitial ads share FullScreenAd loading and showing. Only the reported format differs.
   */
  @Override
  // interstitial
  public AdFormat getAdFormat() {
    return AdFormat.INTERSTITIAL;
  }
}
