/*
 * Loads ad images from a URI into an ImageView with Glide, through one shared instance. loadUri
 * can report the outcome to a LoadCallback. The callback hears false at once when the URI is empty
 * or the view is missing, and otherwise hears the outcome from a Glide listener.
 * loadLandingRoundCornerUrl adds a placeholder and rounded corners but reports nothing. Both build
 * requests on the application context, so a request does not follow the lifecycle of the screen
 * that asked for it.
 */
package com.brivatix.ads;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import sow.utils.RoundedCornersTransformation;

/**
 * Loads ad images (creatives, icons) into image views with Glide.
 */
public class SanImageLoader {
    /**
     * The loader keeps no state, so one eager instance serves every caller.
     */
    private static final SanImageLoader INSTANCE = new SanImageLoader();

    public interface LoadCallback {
        void onLoaded(boolean loaded);
    }

    public static SanImageLoader getInstance() {
        return INSTANCE;
    }

    /**
     * Same as the four-argument form with no callback, so failures go unreported.
     */
    public void loadUri(Context context, String uri, ImageView imageView) {
        loadUri(context, uri, imageView, null);
    }

    /** The callback hears whether the image was loaded; an empty uri counts as not loaded. */
    public void loadUri(Context context, String uri, ImageView imageView, @Nullable LoadCallback callback) {
        if (TextUtils.isEmpty(uri) || imageView == null) {
            if (callback != null) {
                callback.onLoaded(false);
            }
            return;
        }
        // With the application context, Glide does not pause or clear the request when an activity
        // or fragment stops.
        RequestBuilder<Drawable> request = Glide.with(context.getApplicationContext()).load(uri);
        if (callback != null) {
            // The listener is added only when someone will hear the result.
            request = request.listener(new RequestListener<Drawable>() {
                @Override
                public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                    callback.onLoaded(false);
                    // Returning false lets Glide go on with its own handling, so the listener only
                    // observes the outcome.
                    return false;
                }

                @Override
                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                    callback.onLoaded(true);
                    // Returning false lets Glide still set the drawable on the view itself.
                    return false;
                }
            });
        }
        request.into(imageView);
    }

    /** Loads the image with rounded corners, showing the placeholder until it is there. */
    public void loadLandingRoundCornerUrl(Context context, String uri, ImageView imageView, int placeholderRes, int radius) {
        // Only a missing view stops the load; an empty uri still goes to Glide here.
        if (imageView == null) {
            return;
        }
        // The placeholder is given as a drawable: Glide's lookup by id needs appcompat when verified on a JVM.
        Glide.with(context.getApplicationContext()).load(uri).placeholder(context.getResources().getDrawable(placeholderRes, null))
                .transform(new RoundedCornersTransformation(radius)).into(imageView);
    }
}
