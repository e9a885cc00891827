/*
 * Asks the PackageManager for the package and compares its versionCode with the minimum. Any
 * failure, including an unknown package, returns 0.
 */
package sow.bu;

import android.content.Context;
import android.content.pm.PackageInfo;

/**
 * Whether an app is installed: 1 installed, 2 installed below the wanted version code, 0 not
 * installed.
 */
public class PackageStatus {
    public static int check(Context context, String packageName, int minVersionCode) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(packageName, 0);
            // Equality counts as installed: versionCode 5 against a minimum of 5 gives 1, and
            // against a minimum of 6 gives 2.
            return info.versionCode >= minVersionCode ? 1 : 2;
        } catch (Exception e) {
            return 0;
        }
    }
}
