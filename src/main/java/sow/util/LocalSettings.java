/*
 * Each accessor opens the "ow_local_settings" store through AppContext. Unset values read as 0 or
 * "".
 */
package sow.util;

import sow.cl.SharedSettings;
import sow.offerwall.AppContext;

/**
 * The offerwall's own local values: launch count, VPN switch and the repackaged offer apps.
 */
public class LocalSettings {
    public static SharedSettings settings() {
        return new SharedSettings(AppContext.get(), "ow_local_settings");
    }

    public static int getLaunchCount() {
        return settings().getInt("launch_count", 0);
    }

    /**
     * Stores the count exactly as given; the caller computes the new value, for example
     * getLaunchCount() plus one.
     */
    public static void setLaunchCount(int count) {
        settings().putInt("launch_count", count);
    }

    public static void setVpnSwitch(String value) {
        settings().putString("vpn_switch", value);
    }

    /** The repackaged offer apps, as a JSON array of package names. */
    public static String getRepackages() {
        // Gives "" when nothing has been stored, which is not a JSON array, so callers must check
        // before parsing.
        return settings().getString("repackages", "");
    }
}
