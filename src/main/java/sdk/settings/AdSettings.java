/*
 * Reads the click tracking mode from the cloud config on each call, with 1 as the default.
 */
package sdk.settings;

import sow.manager.CloudConfig;
import sow.offerwall.AppContext;

public class AdSettings {
    /**
     * 1: click trackers are pinged with retries; any other value: each is requested once (cloud key
     * "click_track_mode", default 1).
     */
    public static int getClickTrackMode() {
        return CloudConfig.getInt(AppContext.get(), "click_track_mode", 1);
    }
}
