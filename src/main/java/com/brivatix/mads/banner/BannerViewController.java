/*
 * A frame the host places, holding the current banner's view and passing on its on-screen status.
 * setBannerAdWrapper swaps in a wrapper's view and gives the wrapper the action listener. Every
 * attach, detach and visibility change recomputes whether the view is shown and calls onVisibility
 * or onInvisible.
 */
package com.brivatix.mads.banner;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.brivatix.ads.base.BannerAdWrapper;
import com.brivatix.ads.base.IAdListener;
import com.brivatix.mads.webview.BaseWebView;

/**
 * The view a banner placement hands to the host: it shows the loaded banner ad's view and tells
 * its listener when it becomes visible on screen or stops being so.
 */
public class BannerViewController extends FrameLayout {

    public interface BannerWindowStatusListener {
        void onVisibility();

        void onInvisible();
    }

    public BannerWindowStatusListener windowStatusListener;
    /**
     * Passed on only in setBannerAdWrapper, so changing it later does not reach the wrapper
     * already shown.
     */
    public IAdListener.AdActionListener adActionListener;
    public BannerAdWrapper bannerAdWrapper;

    public BannerViewController(Context context) {
        super(context);
    }

    public void setBannerWindowStatusListener(BannerWindowStatusListener listener) {
        windowStatusListener = listener;
    }

    public void setAdActionListener(IAdListener.AdActionListener listener) {
        adActionListener = listener;
    }

    public boolean hasAd() {
        // A wrapper whose view was null leaves the frame empty, so hasAd is false for it.
        return bannerAdWrapper != null && getChildCount() > 0;
    }

    public boolean isBoundTo(String placementId) {
        // Null on either side gives false; the comparison is with the shown wrapper's placement
        // id.
        return bannerAdWrapper != null && placementId != null
                && placementId.equals(bannerAdWrapper.getPlacementId());
    }

    public void setBannerAdWrapper(BannerAdWrapper wrapper) {
        bannerAdWrapper = wrapper;
        // The listener is handed over on every swap, so a refreshed wrapper reports to the same
        // listener.
        wrapper.setAdActionListener(adActionListener);
        View adView = wrapper.getAdView();
        // The old ad's view is cleared first so only one banner shows.
        removeAllViews();
        if (adView != null) {
            BaseWebView.removeFromParent(adView);
            addView(adView);
        }
    }

    /**
     * Replaces the shown ad with a refreshed one of the same placement.
     */
    public void reloadAdWrapper(BannerAdWrapper wrapper) {
        // A refresh takes the same steps as a first bind.
        setBannerAdWrapper(wrapper);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        notifyWindowStatus();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        notifyWindowStatus();
    }

    @Override
    protected void onVisibilityChanged(@NonNull View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // changedView may be this view or any ancestor; the status is recomputed from this view
        // either way.
        notifyWindowStatus();
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        notifyWindowStatus();
    }

    /**
     * Nothing removes repeats, so the listener may hear the same state several times, e.g. on
     * attach and again when the window becomes visible.
     */
    public final void notifyWindowStatus() {
        if (windowStatusListener == null) {
            return;
        }
        // isShown needs this view and every ancestor to be visible; it does not detect scrolling
        // off screen or being covered.
        if (isAttachedToWindow() && isShown()) {
            windowStatusListener.onVisibility();
        } else {
            windowStatusListener.onInvisible();
        }
    }
}
