/*
 * Static helpers that put an ad's text and media into the host's layout views. Both skip a null
 * target view, so a layout may leave out any slot. loadMediaView prefers the ad's own view and
 * falls back to a centre-cropped image.
 */
package com.brivatix.ads.render;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivatix.ads.MediaView;
import com.brivatix.ads.SanImageLoader;
import com.brivatix.mads.webview.BaseWebView;

/**
 * Fills the views of a host's native ad layout.
 */
public class AdViewRenderHelper {

    /**
     * A missing view is skipped; an empty text hides the view.
     */
    public static void addTextView(TextView textView, String text) {
        if (textView == null) {
            return;
        }
        textView.setText(text);
        textView.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
    }

    /**
     * Puts the ad's own view into the media view, or else an image loaded from the url.
     */
    public static void loadMediaView(MediaView mediaView, View adView, String url) {
        if (mediaView == null) {
            return;
        }
        // Clears any earlier creative, so rebinding a recycled media view never stacks views.
        mediaView.removeAllViews();
        if (adView != null) {
            // A view can have only one parent, and addView throws for a view that still has one,
            // so it is detached first.
            BaseWebView.removeFromParent(adView);
            mediaView.addView(adView);
            return;
        }
        ImageView imageView = new ImageView(mediaView.getContext());
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        mediaView.addView(imageView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // With an empty url the blank image view stays in place, filling the media view.
        if (!TextUtils.isEmpty(url)) {
            SanImageLoader.getInstance().loadUri(mediaView.getContext(), url, imageView);
        }
    }
}
