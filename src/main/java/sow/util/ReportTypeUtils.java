/*
 * Both null and "" count as invalid, through TextUtils.isEmpty.
 */
package sow.util;

import android.text.TextUtils;

/**
 * A report type names where a show or click came from; an empty one is not reported.
 */
public class ReportTypeUtils {
    public static boolean isValid(String reportType) {
        return !TextUtils.isEmpty(reportType);
    }
}
