/*
 * Exposes a loaded MadsNativeAd through the getters a renderer reads. Each getter delegates to
 * getNativeAd(), which finds the network ad through the SANAd's current AdWrapper. prepare() puts
 * a relaying listener on that wrapper, so the host's listener hears every action and an impression
 * also reaches the wrapper, and then hands the views to the network ad.
 */
package com.brivatix.ads;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.brivatix.ads.base.AdWrapper;
import com.brivatix.ads.base.IAdListener;
import com.brivatix.ads.core.SANAd;
import com.brivatix.mads.nativead.MadsNativeAd;

import java.util.List;
import java.util.Map;

/**
 * A native placement ad: it loads like any SANAd, gives its title, text, call to action and images
 * to SANNativeAdRenderer, and makes the host's views clickable in {@link #prepare}.
 */
public class SANNativeAd extends SANAd {

    public SANNativeAd(Context context, String placementId) {
        this(context, placementId, null);
    }

    public SANNativeAd(Context context, String placementId, Map<String, String> localExtras) {
        super(context, placementId, localExtras);
    }

    @Override
    public AdFormat getAdFormat() {
        return AdFormat.NATIVE;
    }

    /**
     * The loaded network ad, or null before a load succeeds.
     */
    public MadsNativeAd getNativeAd() {
        AdWrapper wrapper = getAdWrapper();
        // Null both without a wrapper and when the wrapper holds something other than a
        // MadsNativeAd.
        return wrapper != null && wrapper.getSanAd() instanceof MadsNativeAd ? (MadsNativeAd) wrapper.getSanAd() : null;
    }

    /**
     * A container of the network's own to put the ad layout in; the own network has none.
     */
    public ViewGroup getCustomAdContainer() {
        return null;
    }

    /**
     * Like the other text and URL getters, this needs a successful load first; before that
     * getNativeAd() is null and the call throws NullPointerException.
     */
    public String getTitle() {
        return getNativeAd().getTitle();
    }

    public String getContent() {
        return getNativeAd().getContent();
    }

    public String getCallToAction() {
        return getNativeAd().getCallToAction();
    }

    public String getIconUrl() {
        return getNativeAd().getIconUrl();
    }

    public String getPosterUrl() {
        return getNativeAd().getPosterUrl();
    }

    /**
     * The network's own icon view; the own network has none, so the icon is loaded from its url.
     */
    public View getAdIconView() {
        return null;
    }

    /**
     * The network's own media view; the own network has none, so the image is loaded from its url.
     */
    public View getAdMediaView() {
        return null;
    }

    /**
     * Makes the clickable views start the ad's click and tracks the ad view's impression; once it
     * counts, the action listener hears it and the ad leaves the cache.
     */
    public void prepare(View adView, List<View> clickableViews, FrameLayout.LayoutParams adOptionParams) {
        AdWrapper wrapper = getAdWrapper();
        // With no wrapper there is nothing to show, so the host hears NO_FILL and no views are
        // wired.
        if (wrapper == null) {
            getInnerActionListener().onAdImpressionError(AdError.NO_FILL);
            return;
        }
        // The inner listener is read once and captured; every callback of the relay below forwards
        // to it.
        IAdListener.AdActionListener inner = getInnerActionListener();
        wrapper.setAdActionListener(new IAdListener.AdActionListener() {
            @Override
            public void onAdImpression() {
                inner.onAdImpression();
                // Runs after the host's onAdImpression, so the host hears the impression before
                // the wrapper handles it.
                wrapper.onImpression();
            }

            @Override
            public void onAdClicked() {
                inner.onAdClicked();
            }

            @Override
            public void onAdCompleted() {
                inner.onAdCompleted();
            }

            @Override
            public void onAdClosed(boolean hasRewarded) {
                inner.onAdClosed(hasRewarded);
            }

            @Override
            public void onAdImpressionError(AdError adError) {
                inner.onAdImpressionError(adError);
            }
        });
        // Called after the relay is in place, so actions the network ad raises from here on pass
        // through it.
        getNativeAd().prepare(adView, clickableViews, adOptionParams);
    }
}
