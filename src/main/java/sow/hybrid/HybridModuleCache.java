/*
 * Lazily builds one shared provider list on the first call, seeded with the bridge service's
 * module, and returns that same list afterwards.
 */
package sow.hybrid;

import java.util.ArrayList;
import java.util.List;

import sow.core.JsBridgeService;

public class HybridModuleCache {

    public static List<sow.module.BridgeModules.Provider> cache;

    public static synchronized List<sow.module.BridgeModules.Provider> getCache() {
        if (cache == null) {
            cache = new ArrayList<>();
            cache.add(JsBridgeService.getInstance().getModule());
        }
        return cache;
    }
}
