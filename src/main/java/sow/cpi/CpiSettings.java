package sow.cpi;

import sow.app.AppInfoStore;
import sow.manager.CloudConfig;
import sow.offerwall.AppContext;

/**
 * The CPI settings: whether installs are reported, how long after the market was opened an
 * install still counts, and since when CPI runs.
 */
public class CpiSettings {
    public static final String KEY_START_TIME = "cpi_start_time";

    /** Since when CPI runs (set when it first starts), 0 before. */
    public static long getStartTime() {
        return sow.util.CpiSettings.getLong(KEY_START_TIME);
    }

    /** How long after the market was opened an install is reported, in ms (cloud "cpi_interval", default a day). */
    public static long getInterval() {
        return CloudConfig.getLong(AppContext.get(), "cpi_interval", 24 * 60 * 60 * 1000L);
    }

    /** An ad sent the package to the market within the interval. */
    public static boolean isAllowed(String packageName) {
        AppInfoStore.AppInfo info = AppInfoStore.get(AppContext.get(), packageName);
        return info != null && info.enabled && System.currentTimeMillis() - info.saveTime <= getInterval();
    }

    /** Cloud "cpi_enable", default true. */
    public static boolean isEnabled() {
        return CloudConfig.getBoolean(AppContext.get(), "cpi_enable", true);
    }
}
