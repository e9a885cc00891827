/*
 * Shows a full-screen ad: an IFullScreenAd first has its completion flag reset, is then shown, and
 * the impression is recorded.
 */
package com.brivatix.ads.base;

import com.brivatix.ads.AdInfo;

public class FullScreenAdWrapper extends AdWrapper {
    public FullScreenAdWrapper(AdInfo adInfo, SANBaseAd ad) {
        super(adInfo, ad);
    }

    public void show() {
        if (sanAd instanceof IFullScreenAd) {
            sanAd.resetFullAdHasComplete();
            ((IFullScreenAd) sanAd).show();
            onImpression();
        }
        impressed = true;
    }
}
