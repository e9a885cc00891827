package sow.common;

import android.content.Context;

import sow.util.RefreshTimeHelper;

/**
 * Lets the same error through at most once an hour.
 */
public class ReportFilter {
    public static final int INTERVAL_MINUTES = 60;

    public static boolean shouldReport(Context context, String method) {
        String key = "error_report_" + method;
        if (!RefreshTimeHelper.shouldRefresh(key, INTERVAL_MINUTES)) {
            return false;
        }
        RefreshTimeHelper.markRefreshed(key);
        return true;
    }
}
