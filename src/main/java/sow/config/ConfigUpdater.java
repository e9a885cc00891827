package sow.config;

import com.brivatix.ads.core.ConfigManager;

/**
 * Runs the cloud config sync for the service module when it asks for one.
 */
public class ConfigUpdater {
    public static void update(boolean updateCfg, String portal) {
        if (updateCfg) {
            ConfigManager.getInstance().tryToSyncAdConfig(portal);
        }
    }
}
