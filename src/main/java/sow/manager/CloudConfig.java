/*
 * Static facade that routes every config read and write to one ICloudConfigListener held in a
 * volatile field. getListener installs a DefaultCloudConfigImpl when none is set, so calls made
 * before init still work. The typed getters pass the caller's default through, and the listener
 * decides what a missing key gives.
 */
package sow.manager;

import android.content.Context;

import com.brivatix.ads.base.ICloudConfigListener;
import com.brivatix.core.DefaultCloudConfigImpl;

/**
 * The one reader of the cloud config: every key goes through the ICloudConfigListener that init
 * sets, the same store that the config sync writes. Until one is set, the SDK's default store
 * is used.
 */
public class CloudConfig {
    private static volatile ICloudConfigListener listener;

    public static void setListener(ICloudConfigListener configListener) {
        listener = configListener;
    }

    public static ICloudConfigListener getListener() {
        // A later setListener replaces this default, so reads made before and after init can reach
        // different stores.
        if (listener == null) {
            listener = new DefaultCloudConfigImpl();
        }
        return listener;
    }

    public static boolean hasConfig(Context context, String key) {
        return getListener().hasConfig(context, key);
    }

    public static void setConfig(Context context, String key, String value) {
        getListener().setConfig(context, key, value);
    }

    public static String getString(Context context, String key) {
        // This form passes null as the default.
        return getString(context, key, null);
    }

    public static String getString(Context context, String key, String def) {
        return getListener().getStringConfig(context, key, def);
    }

    public static int getInt(Context context, String key, int def) {
        return getListener().getIntConfig(context, key, def);
    }

    public static long getLong(Context context, String key, long def) {
        return getListener().getLongConfig(context, key, def);
    }

    public static boolean getBoolean(Context context, String key, boolean def) {
        return getListener().getBooleanConfig(context, key, def);
    }
}
