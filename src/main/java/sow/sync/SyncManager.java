/*
 * Lazily builds the service bridge once by reflection, and only when ModuleChecker does not report
 * it as absent. sync forwards to the bridge if one exists. prepare must run first, or sync only
 * logs.
 */
package sow.sync;

import sow.cl.Reflector;
import sow.log.Logger;
import sow.service.ServiceBridge;
import sow.utils.ModuleChecker;

/**
 * Holds the service bridge, created by reflection where ModuleChecker looks for it, and hands the
 * background sync to it.
 */
public class SyncManager {
    private static final SyncManager INSTANCE = new SyncManager();

    public volatile ServiceBridge bridge;

    public static SyncManager getInstance() {
        return INSTANCE;
    }

    public synchronized void prepare() {
        // Synchronized with this early return, so repeated or concurrent prepare calls create at
        // most one bridge.
        if (bridge != null || ModuleChecker.hasNoBridge()) {
            return;
        }
        Object instance = Reflector.newInstance("com.brivatix.bridge.SanServiceImpl", null);
        // A failed or null reflection result, or an object of another type, leaves bridge null,
        // and the next prepare call tries again.
        if (instance instanceof ServiceBridge) {
            bridge = (ServiceBridge) instance;
        }
    }

    public void sync(String portal, boolean updateCfg) {
        Logger.d("SyncManager", "#sync portal = " + portal + ", hasBridge = " + (bridge != null));
        // With no bridge the call is only logged; the portal and updateCfg flag go to the bridge
        // in the reverse order of this method's parameters.
        if (bridge != null) {
            bridge.syncWork(updateCfg, portal);
        }
    }
}
