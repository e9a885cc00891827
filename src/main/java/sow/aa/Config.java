/*
 * Reads the switch from the cloud config on each call; it is off unless the config turns it on.
 */
package sow.aa;

import sow.manager.CloudConfig;
import sow.offerwall.AppContext;

/**
 * Cloud switch "mads_outer_download": app ads download outside the app (in the store or browser)
 * rather than in it.
 */
public class Config {
    public static boolean isEnabled() {
        return CloudConfig.getBoolean(AppContext.get(), "mads_outer_download", false);
    }
}
