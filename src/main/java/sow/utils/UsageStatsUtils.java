/*
 * Uses checkOpNoThrow with this process's uid and package, and only MODE_ALLOWED counts.
 * MODE_DEFAULT, which defers to the permission, therefore reads as false, and any failure also
 * gives false.
 */
package sow.utils;

import android.app.AppOpsManager;
import android.content.Context;
import android.os.Process;

import sow.offerwall.AppContext;

/**
 * Whether this app holds usage access (the PACKAGE_USAGE_STATS app op).
 */
public class UsageStatsUtils {
    public static boolean hasUsagePermission() {
        try {
            Context context = AppContext.get();
            AppOpsManager appOps = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
            return appOps.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), context.getPackageName())
                    == AppOpsManager.MODE_ALLOWED;
        } catch (Exception e) {
            return false;
        }
    }
}
