/*
 * Reads the ping timeout from the cloud config on each call; the same value serves as both connect
 * and read timeout.
 */
package sdk.track;

import sow.manager.CloudConfig;
import sow.offerwall.AppContext;

/**
 * Settings of the tracking pings.
 */
public class TrackConfig {
    /** Connect and read timeout of one ping in ms (cloud key "track_timeout", default 10 s). */
    public static int getTimeout() {
        return CloudConfig.getInt(AppContext.get(), "track_timeout", 10000);
    }
}
