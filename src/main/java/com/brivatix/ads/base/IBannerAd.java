/*
 * Exposes a loaded banner's size, the view the host places, and whether it is ready.
 */
package com.brivatix.ads.base;

import android.view.View;

import com.brivatix.ads.AdSize;

public interface IBannerAd {
    AdSize getAdSize();

    View getAdView();

    boolean isAdReady();
}
