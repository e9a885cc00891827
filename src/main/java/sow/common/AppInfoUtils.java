/*
 * Tracks setup for each host version by storing versionCode under "setup_version" in the
 * "ow_local_settings" file.
 */
package sow.common;

import android.content.Context;
import android.content.pm.PackageManager;

import sow.cl.SharedSettings;

public class AppInfoUtils {
    /** True on the first start of each version of the host app, then false. */
    public static boolean needsResourceSetup(Context context) {
        long version;
        try {
            // The int versionCode widens to long to compare with the stored long. A lookup failure
            // returns false and records nothing.
            version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
        SharedSettings settings = new SharedSettings(context, "ow_local_settings");
        // The default -1 matches no real version, so the first call returns true. With 12 stored
        // and 13 current, the call returns true and stores 13, and the next call returns false.
        if (settings.getLong("setup_version", -1) == version) {
            return false;
        }
        // The version is written before true is returned, so later calls for the same version see
        // false whether or not setup succeeded.
        settings.putLong("setup_version", version);
        return true;
    }
}
