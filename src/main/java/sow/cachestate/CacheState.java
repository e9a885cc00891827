/*
 * Records which SDK version code filled the cache, stored under "version" in the "hybrid_cache"
 * settings file. Any stored value other than SDK_VERSION_CODE reads as dirty, including the
 * default 0.
 */
package sow.cachestate;

import android.content.Context;

import sow.cl.SharedSettings;
import sow.common.AppInfo;

/**
 * The web cache is dirty when it was filled by another SDK version than this one.
 */
public class CacheState {
    public static boolean isDirty(Context context) {
        return new SharedSettings(context, "hybrid_cache").getInt("version", 0) != AppInfo.SDK_VERSION_CODE;
    }

    public static void setDirty(Context context, boolean dirty) {
        // Marking the cache dirty writes 0, which differs from the version code, so isDirty stays
        // true until setDirty(false) stores the current code.
        new SharedSettings(context, "hybrid_cache").putInt("version", dirty ? 0 : AppInfo.SDK_VERSION_CODE);
    }
}
