/*
 * Reports MIUI traits: whether the ROM is MIUI, cached after the first lookup, and whether
 * full-screen gesture navigation is enabled.
 */
package sow.utils;

import android.os.Build;
import android.provider.Settings;

import sow.core.RomUtils;
import sow.offerwall.AppContext;

public class MiuiUtils {

    /**
     * Null until isMiui first runs. The field is public, so writes from outside skip the
     * synchronized lookup.
     */
    public static Boolean miuiCache;

    /**
     * Whether the device runs MIUI; the result is cached after the first check.
     *
     * @return true on MIUI
     */
    public synchronized static boolean isMiui() {
        if (miuiCache == null) {
            miuiCache = RomUtils.isRom("MIUI");
        }
        return miuiCache;
    }

    /**
     * Treats any nonzero force_fsg_nav_bar global setting as gestures on. Releases before API 17,
     * a missing setting and any exception all give false.
     */
    public static boolean isFullScreenGestureNav() {
        try {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) return false;
            return Settings.Global.getInt(
                    AppContext.get().getContentResolver(),
                    "force_fsg_nav_bar", 0
            ) != 0;
        } catch (Exception e) {
            return false;
        }
    }
}
