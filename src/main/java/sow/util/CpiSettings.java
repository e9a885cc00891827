package sow.util;

import sow.cl.SharedSettings;

public class CpiSettings {
    public static SharedSettings getSettings() {
        return new SharedSettings(sow.offerwall.AppContext.get(), "CPISettings");
    }

    public static int getInt(String str) {
        return getSettings().getInt(str, 0);
    }

    public static void setInt(String str, int i) {
        getSettings().setInt(str, i);
    }

    public static boolean getBoolean(String str) {
        return getSettings().getBoolean(str);
    }

    public static void setBoolean(String str, boolean z) {
        getSettings().setBoolean(str, z);
    }

    public static boolean contains(String str) {
        return getSettings().contains(str);
    }

    public static void remove(String str) {
        getSettings().remove(str);
    }

    public static void setLong(String str, long j) {
        getSettings().setLong(str, j);
    }

    public static long getLong(String str) {
        return getSettings().getLong(str);
    }
}
