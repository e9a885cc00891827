/*
 * blur works on the calling thread and calls the callback at most once, before it returns.
 */
package sdk.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

/**
 * Image helpers for the full-screen pages.
 */
public class BitmapUtils {

    public interface Callback {
        void onResult(Bitmap bitmap);
    }

    /**
     * A blurred copy of what the view shows (drawn at 1/8 size and scaled back up with
     * filtering); nothing when it shows nothing.
     */
    public static void blur(ImageView view, Callback callback) {
        Drawable drawable = view.getDrawable();
        if (drawable == null || drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0) {
            return;
        }
        // Each side is cut to an eighth, at least 1 px, and the copy is scaled back up by 8, so
        // its size can differ from the drawable's. Example: 1003x600 gives 125x75 and a 1000x600
        // result, and a 5 px side gives 1 and then 8.
        int width = Math.max(1, drawable.getIntrinsicWidth() / 8);
        int height = Math.max(1, drawable.getIntrinsicHeight() / 8);
        Bitmap small = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(small);
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);
        Bitmap blurred = Bitmap.createBitmap(width * 8, height * 8, Bitmap.Config.ARGB_8888);
        new Canvas(blurred).drawBitmap(Bitmap.createScaledBitmap(small, width * 8, height * 8, true), 0, 0,
                new Paint(Paint.FILTER_BITMAP_FLAG));
        // Sets the drawable's bounds to its full intrinsic size after it was drawn small.
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        callback.onResult(blurred);
    }
}
