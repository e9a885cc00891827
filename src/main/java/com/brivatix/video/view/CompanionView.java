/*
 * Builds a full-size image view from the VAST companion for the given orientation and loads its
 * URL through the image loader. The listener hears of taps on the image and of an image that
 * cannot be loaded. The view starts hidden, and nothing here shows it. Each bindData call that
 * gets as far as the image adds another image view and replaces the imageView field.
 */
package com.brivatix.video.view;

import android.content.Context;
import android.text.TextUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.brivatix.ads.SanImageLoader;

import sow.ad.AdData;
import sow.util.VastDataHelper;
import sow.vast.VastData;

/**
 * The companion image of a VAST video for the screen's orientation, shown when the video ends; a
 * tap on it is a click. A missing or failed image is told to the listener.
 */
public class CompanionView extends FrameLayout {
    /**
     * Set by setCompanionViewListener and may stay null, so every call on it is guarded.
     */
    public CompanionViewListener listener;
    public ImageView imageView;

    public interface CompanionViewListener {
        void onLoadFailed();

        void onCompanionClick();
    }

    public CompanionView(Context context) {
        super(context);
        setVisibility(GONE);
    }

    public void setCompanionViewListener(CompanionViewListener listener) {
        this.listener = listener;
    }

    /**
     * Returns quietly when show is false or there is no VAST data or companion for the
     * orientation. Only an empty image URL or a failed load reaches onLoadFailed.
     */
    public void bindData(boolean show, AdData adData, int orientation) {
        if (!show) {
            return;
        }
        VastData vastData = VastDataHelper.getVastData(adData);
        VastData.Creative companion = vastData == null ? null : vastData.getCompanion(orientation);
        if (companion == null) {
            return;
        }
        String url = companion.getStaticResource().getUrl();
        if (TextUtils.isEmpty(url)) {
            notifyFailed();
            return;
        }
        imageView = new ImageView(getContext());
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        imageView.setOnClickListener(v -> {
            if (listener != null) {
                listener.onCompanionClick();
            }
        });
        addView(imageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // The callback gets loaded=false on failure. A successful load needs no notice.
        SanImageLoader.getInstance().loadUri(getContext(), url, imageView, loaded -> {
            if (!loaded) {
                notifyFailed();
            }
        });
    }

    public final void notifyFailed() {
        if (listener != null) {
            listener.onLoadFailed();
        }
    }
}
