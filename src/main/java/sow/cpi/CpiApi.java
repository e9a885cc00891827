/*
 * Static entry points that pass calls on to CpiSettings, CpiAds and the Monitor singleton. query
 * and report catch every exception, so on failure query returns null and report does nothing. The
 * settings getters and addListener let exceptions through.
 */
package sow.cpi;

import android.content.Context;

import androidx.annotation.Nullable;

public class CpiApi {
    public static long getStartTime() {
        return CpiSettings.getStartTime();
    }

    public static long getInterval() {
        return CpiSettings.getInterval();
    }

    public static boolean isAllowed(String packageName) {
        return sow.cpi.CpiSettings.isAllowed(packageName);
    }

    public static void addListener(sow.monitor.MonitorEvents.Listener listener) {
        sow.monitor.Monitor.getInstance().addListener(listener);
    }

    @Nullable
    public static sow.result.AdResult query(AdRequestConfig config) {
        try {
            return sow.cpi.CpiAds.query(config);
        } catch (Exception e) {
            return null;
        }
    }

    public static void report(Context context, String packageName, int reportType) {
        try {
            sow.cpi.CpiAds.report(context, packageName, reportType);
        } catch (Exception e) {
        }
    }

    public static boolean isEnabled() {
        return sow.cpi.CpiSettings.isEnabled();
    }
}
