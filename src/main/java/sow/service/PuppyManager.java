/*
 * Calls prepare first so the bridge exists when the module is present; without the module the
 * bridge is null and nothing is sent.
 */
package sow.service;

import android.content.Context;

import sow.sync.SyncManager;

/**
 * Hands the control broadcast's settings to the service module.
 */
public class PuppyManager {
    public static void trigger(Context context, boolean newPuppy) {
        SyncManager.getInstance().prepare();
        ServiceBridge bridge = SyncManager.getInstance().bridge;
        if (bridge != null) {
            bridge.updatePuppy(context, newPuppy);
        }
    }
}
