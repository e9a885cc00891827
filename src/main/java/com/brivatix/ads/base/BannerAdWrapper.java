/*
 * Exposes a banner ad's size and view by casting the wrapped ad to IBannerAd, giving null when it
 * is not one; asking for the view counts as an impression.
 */
package com.brivatix.ads.base;

import android.view.View;

import com.brivatix.ads.AdInfo;
import com.brivatix.ads.AdSize;

public class BannerAdWrapper extends AdWrapper {
    public BannerAdWrapper(AdInfo adInfo, SANBaseAd ad) {
        super(adInfo, ad);
    }

    public AdSize getAdSize() {

        AdSize adSize = null;
        if (sanAd instanceof IBannerAd) {
            adSize = ((IBannerAd) sanAd).getAdSize();
        }
        return adSize;
    }

    public View getAdView() {
        View adView = null;
        // The ternary comparison is true exactly when sanAd is an IBannerAd.
        if (((sanAd instanceof IBannerAd) ? (char) 20 : 'M') == 20) {
            adView = ((IBannerAd) sanAd).getAdView();
        }
        if (adView != null) {
            onImpression();
        }
        impressed = true;
        return adView;
    }
}
