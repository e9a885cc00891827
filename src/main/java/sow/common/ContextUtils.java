/*
 * Returns true (use the application context) for any non-Activity context and for an Activity that
 * is finishing or destroyed. Only a live Activity gives false.
 */
package sow.common;

import android.app.Activity;
import android.content.Context;

public class ContextUtils {
    /**
     * Glide may not be tied to an Activity that is finishing or destroyed; such a context, or any
     * context that is not an Activity, gets the application's.
     */
    public static boolean shouldUseApplicationContext(Context context) {
        if (!(context instanceof Activity)) {
            return true;
        }
        Activity activity = (Activity) context;
        return activity.isFinishing() || activity.isDestroyed();
    }
}
