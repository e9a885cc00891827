/*
 * Wraps system lookups about apps. Each one returns a default instead of throwing when the value
 * is unavailable.
 */
package sow.util;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;

/**
 * Facts about an installed app, read from the system.
 */
public class AppUtils {
    /**
     * Whether the system restricts the app's background work.
     */
    public static boolean isRestricted(Context context) {
        // isBackgroundRestricted exists from API 28, so earlier releases and a null context count
        // as unrestricted.
        if (context == null || Build.VERSION.SDK_INT < 28) {
            return false;
        }
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        return am != null && am.isBackgroundRestricted();
    }

    public static String getInstallerPackageName(Context context, String packageName) {
        // Any failure, such as an unknown package, gives null, the same as having no recorded
        // installer.
        try {
            return context.getPackageManager().getInstallerPackageName(packageName);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * The install state of a task's app: 3 installed, 0 not installed.
     */
    public static int getInstallState(String packageName) {
        // Only 3 or 0 is ever produced here. The fully qualified AppUtils is a different class
        // with the same name.
        return sow.common.AppUtils.isAppInstalled(sow.offerwall.AppContext.get(), packageName) ? 3 : 0;
    }
}
