/*
 * Reads this app's own PackageInfo. A failed lookup gives null, and getVersionName turns that, or
 * a missing name, into "".
 */
package sow.util;

import android.content.Context;
import android.content.pm.PackageInfo;

/**
 * The host app's own version name, from its package info.
 */
public class AppVersion {
    public static PackageInfo getPackageInfo(Context context) {
        try {
            // Flags 0 asks for no extra sections of package data.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (Exception e) {
            return null;
        }
    }

    public static String getVersionName(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info == null || info.versionName == null ? "" : info.versionName;
    }
}
