/*
 * The Glide request follows whatever lifecycle the passed RequestManager tracks.
 */
package sow.utils;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;

/**
 * Loads an image URL into a view with Glide, rounding its corners; the placeholder stands in while
 * it loads and when it fails.
 */
public class ImageLoader {
    public static void loadImage(RequestManager requestManager, String url, ImageView view, int placeholderRes, int radiusPx) {
        // The same drawable serves as placeholder and error image. It is resolved with the view's
        // context, so the resource id must exist.
        Drawable placeholder = view.getContext().getDrawable(placeholderRes);
        requestManager.load(url)
                .placeholder(placeholder)
                .error(placeholder)
                .transform(new RoundedCorners(Math.max(1, radiusPx)))
                .into(view);
    }
}
