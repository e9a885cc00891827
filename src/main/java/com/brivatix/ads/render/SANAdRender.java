/*
 * Implemented per kind of ad: supports tells whether this renderer handles an ad, createAdView
 * builds the view, and renderAdView fills that view with the ad's data.
 */
package com.brivatix.ads.render;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.brivatix.ads.core.SANAd;

/**
 * Builds and fills the host's view for a loaded ad of the kinds it supports.
 */
public interface SANAdRender {
    boolean supports(SANAd sanAd);

    View createAdView(Context context, SANAd sanAd, ViewGroup parent);

    void renderAdView(View view, SANAd sanAd);
}
