/*
 * Rounds to the nearest pixel with Math.round, so 10dp at density 2.75 gives 28. It uses the
 * system metrics, not a context's.
 */
package sow.utils;

import android.content.res.Resources;

/**
 * Converts density-independent pixels to pixels of this screen.
 */
public class DensityUtils {
    public static int dpToPx(float dp) {
        return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
    }
}
