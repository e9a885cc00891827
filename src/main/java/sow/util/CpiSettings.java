/*
 * Static helpers that read and write values in the settings store named "CPISettings", opening a
 * new SharedSettings over the app context on every call, so no instance is kept between calls.
 */
package sow.util;

import sow.cl.SharedSettings;

public class CpiSettings {
    public static SharedSettings getSettings() {
        return new SharedSettings(sow.offerwall.AppContext.get(), "CPISettings");
    }

    public static int getInt(String key) {
        // A missing key reads as 0 here; the other getters fall back on the SharedSettings
        // defaults.
        return getSettings().getInt(key, 0);
    }

    public static void setInt(String key, int value) {
        getSettings().setInt(key, value);
    }

    public static boolean getBoolean(String key) {
        return getSettings().getBoolean(key);
    }

    public static void setBoolean(String key, boolean value) {
        getSettings().setBoolean(key, value);
    }

    public static boolean contains(String key) {
        return getSettings().contains(key);
    }

    public static void remove(String key) {
        getSettings().remove(key);
    }

    public static void setLong(String key, long value) {
        getSettings().setLong(key, value);
    }

    public static long getLong(String key) {
        return getSettings().getLong(key);
    }
}
