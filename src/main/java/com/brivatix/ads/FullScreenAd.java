/*
 * Subclasses supply only the ad format; loading, the wrapper and the inner listener come from
 * SANAd.
 */
package com.brivatix.ads;

import android.content.Context;

import com.brivatix.ads.base.AdWrapper;
import com.brivatix.ads.base.FullScreenAdWrapper;
import com.brivatix.ads.core.SANAd;

import java.util.Map;

/**
 * A placement ad shown over the whole screen (interstitial, rewarded): it loads like any SANAd and
 * shows the loaded ad through its FullScreenAdWrapper.
 */
public abstract class FullScreenAd extends SANAd {

    public FullScreenAd(Context context, String placementId) {
        this(context, placementId, null);
    }

    public FullScreenAd(Context context, String placementId, Map<String, String> localExtras) {
        super(context, placementId, localExtras);
    }

    /**
     * Shows the loaded ad; the action listener hears impression, click, complete and close. With no
     * ready ad it hears onAdImpressionError(NO_FILL).
     */
    public void show() {
        AdWrapper wrapper = getAdWrapper();
        // instanceof is false for null, so a missing wrapper and a wrapper of another kind both
        // end here.
        if (!(wrapper instanceof FullScreenAdWrapper)) {
            getInnerActionListener().onAdImpressionError(AdError.NO_FILL);
            return;
        }
        // Set before show(), so events raised during show() already reach the inner listener.
        wrapper.setAdActionListener(getInnerActionListener());
        ((FullScreenAdWrapper) wrapper).show();
    }
}
