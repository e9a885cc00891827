/*
 * Callback pair that receives either the loaded ad data or the load error.
 */
package sow.nativead;

import sow.ad.AdData;

public interface AdLoadListener {
    void onAdLoaded(AdData nativeAd);
    void onAdLoadError(com.brivatix.ads.AdError adError);
}
