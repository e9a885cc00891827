/*
 * Fixed request settings: 30 second connect and read timeouts and three tries. Only the cache
 * switch is read from the cloud config, and it is false when the key is absent.
 */
package sow.settings;

import android.content.Context;

import sow.manager.CloudConfig;

/**
 * Settings of the cloud config request: its connect and read timeouts (ms), its tries, and the
 * cloud switch that asks the server for the new cache format.
 */
public class CloudSettings {
    public static int getConnectTimeout() {
        return 30000;
    }

    public static int getReadTimeout() {
        return 30000;
    }

    public static int getConfigRetryCount() {
        return 3;
    }

    public static boolean isNewCacheRequest(Context context) {
        return CloudConfig.getBoolean(context, "new_cache_request", false);
    }
}
