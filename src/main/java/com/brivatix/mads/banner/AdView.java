/*
 * Holds a Mads banner and passes its events to a Listener. On the first attachment that has both
 * content and a listener, it hands itself to an ImpressionTracker, whose callback calls
 * onImpression. impressed keeps later attachments from tracking again.
 */
package com.brivatix.mads.banner;

import android.content.Context;
import android.widget.FrameLayout;

import com.brivatix.ads.AdError;

import sow.action.AdImpressionTarget;
import sow.action.ImpressionTracker;

/**
 * The view of a Mads banner: the banner adapter puts the creative and the ad logo in it. The
 * first time it is attached to a window its impression is tracked, and reported once the view has
 * been visible long enough.
 */
public class AdView extends FrameLayout {
    public interface Listener {
        void onAdLoaded(AdView adView);

        void onAdError(AdView adView, AdError adError);

        void onClick(AdView adView);

        void onImpression(AdView adView);
    }

    public Listener listener;
    /**
     * Set when tracking starts, not when the impression is reported, so a view that is detached
     * and reattached never tracks twice.
     */
    public boolean impressed;
    /**
     * Read when tracking starts, so it must be set before the view is first attached with content.
     */
    public sow.ad.AdData adData;

    public AdView(Context context) {
        super(context);
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // An empty view, or one without a listener, is not tracked yet; a later attachment with
        // both can still start tracking.
        if (!impressed && listener != null && getChildCount() > 0) {
            impressed = true;
            new ImpressionTracker(getContext()).trackView(this, new AdImpressionTarget(adData, () -> listener.onImpression(this)));
        }
    }
}
