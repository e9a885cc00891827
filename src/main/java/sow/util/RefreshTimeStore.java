/*
 * Keeps last-refresh timestamps, in epoch milliseconds, in the "refresh_time_sp" settings store,
 * one long per key; the store is opened once, when the class loads.
 */
package sow.util;

import sow.cl.SharedSettings;

public class RefreshTimeStore {
    public static final SharedSettings SETTINGS = new SharedSettings(sow.offerwall.AppContext.get(), "refresh_time_sp");

    public static long getRefreshTime(String key, long defaultTime) {
        return SETTINGS.getLong(key, defaultTime);
    }

    public static void setRefreshTime(String key, long time) {
        SETTINGS.setLong(key, time);
    }
}
