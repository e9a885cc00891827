/*
 * Each call opens the "ow_task_policy" store through AppContext. Unset states read as 0, and unset
 * removal flags read as false.
 */
package sow.util;

import sow.cl.SharedSettings;
import sow.offerwall.AppContext;

/**
 * The offerwall's policy store for ad sources (prefs "ow_task_policy"): a state per source
 * (-4 blocked) and removal flags under "<source>_remove".
 */
public final class IPolicy {

    /**
     * key is the full flag key, for example a source followed by "_remove"; the caller builds it.
     */
    public static boolean isRemoved(String key) {
        return settings().getBoolean(key, false);
    }

    public static int getPolicyState(String source) {
        return settings().getInt(source, 0);
    }

    public static void setPolicyState(String source, int state) {
        settings().putInt(source, state);
    }

    private static SharedSettings settings() {
        return new SharedSettings(AppContext.get(), "ow_task_policy");
    }
}
