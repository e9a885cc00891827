/*
 * Stores the CPT config string under "mads_cpt_config" in the "ad_settings" file, and hands the
 * offline config string to SettingsStore.
 */
package sow.common;

import sow.cl.SettingsStore;
import sow.cl.SharedSettings;
import sow.offerwall.AppContext;

/**
 * Keeps the Mads frequency sections of the cloud config: the CPT (reserved) ads config and the
 * offline ads config.
 */
public class FrequencySystem {
    public static void updateCptConfig(String config) {
        new SharedSettings(AppContext.get(), "ad_settings").putString("mads_cpt_config", config);
    }

    public static void updateOfflineConfig(String config) {
        SettingsStore.setMadsOfflineConfig(config);
    }
}
