/*
 * Each getter reads the cloud config with the app context on every call, so a changed value takes
 * effect on the next read. The third argument of each read is its default.
 */
package sdk.config;

import sow.manager.CloudConfig;
import sow.offerwall.AppContext;

/**
 * Ad display settings from the cloud config.
 */
public class AdConfig {

    /**
     * 0: a tap on a full-screen ad's background counts as a click; any other value: it does not
     * (cloud key "fullscreen_bg_click_mode", default 0).
     */
    public static int getBackgroundClickMode() {
        return CloudConfig.getInt(AppContext.get(), "fullscreen_bg_click_mode", 0);
    }

    /**
     * Loads every web creative with the MRAID script (cloud key "force_mraid", default false).
     */
    public static boolean isForceMraid() {
        return CloudConfig.getBoolean(AppContext.get(), "force_mraid", false);
    }

    /**
     * How many times a failed tracking ping is sent again (cloud key "track_max_retry", default 3).
     */
    public static int getMaxRetryCount() {
        return CloudConfig.getInt(AppContext.get(), "track_max_retry", 3);
    }
}
