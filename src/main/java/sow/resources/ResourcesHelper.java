/*
 * Forces font scale 1 on the given Resources object itself and returns that same object.
 */
package sow.resources;

import android.content.res.Configuration;
import android.content.res.Resources;

/**
 * Keeps the hybrid pages' resources at font scale 1, so the user's font size does not change the
 * page layout. Wrapping twice gives the same result as once.
 */
public class ResourcesHelper {
    public static Resources wrap(Resources resources) {
        if (resources == null) {
            return null;
        }
        Configuration config = resources.getConfiguration();
        // The update runs only when the scale differs, so a second call does nothing. For example,
        // 1.3 is set to 1 and applied with the current display metrics.
        if (config.fontScale != 1f) {
            config.fontScale = 1f;
            resources.updateConfiguration(config, resources.getDisplayMetrics());
        }
        return resources;
    }
}
