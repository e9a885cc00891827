/*
 * Static pass-through to CloudConfig for reading cloud-controlled settings by key. Each typed
 * getter returns CloudConfig's result directly, and the overloads that take def pass it on for
 * CloudConfig to use as the fallback.
 */
package sow.offerwall;

import android.content.Context;

import sow.manager.CloudConfig;

public class ConfigReader {
    public static String getString(Context context, String key) {
        return CloudConfig.getString(context, key);
    }

    public static String getString(Context context, String key, String def) {
        return CloudConfig.getString(context, key, def);
    }

    public static int getInt(Context context, String key, int def) {
        return CloudConfig.getInt(context, key, def);
    }

    public static long getLong(Context context, String key, long def) {
        return CloudConfig.getLong(context, key, def);
    }

    public static boolean getBoolean(Context context, String key, boolean def) {
        return CloudConfig.getBoolean(context, key, def);
    }
}
