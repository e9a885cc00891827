package sow.util;

import sow.cl.SharedSettings;

public class RefreshTimeStore {
    public static final SharedSettings SETTINGS = new SharedSettings(sow.offerwall.AppContext.get(), "refresh_time_sp");

    public static long getRefreshTime(String str, long j) {
        return SETTINGS.getLong(str, j);
    }

    public static void setRefreshTime(String str, long j) {
        SETTINGS.setLong(str, j);
    }
}
