/*
 * Both answers come from fixed checks: the release level for support, and MiuiUtils for excluded
 * devices.
 */
package sow.utils;

import android.os.Build;

/**
 * Whether dialogs may cover the whole screen, navigation bar included.
 */
public class DisplayUtils {
    public static boolean isFullScreenSupported() {
        // True on API 21 and later.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }

    /**
     * Devices whose full-screen gesture navigation has no navigation bar to cover.
     */
    public static boolean isExcludedDevice() {
        return MiuiUtils.isFullScreenGestureNav();
    }
}
