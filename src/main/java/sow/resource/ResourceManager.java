/*
 * Reads the cache's dirty flag, clears it, then passes the value it read to the cache initialiser,
 * which decides what a dirty cache leads to.
 */
package sow.resource;

import android.content.Context;

import sow.cacheinit.CacheInitializer;
import sow.cachestate.CacheState;
import sow.offerwall.AppContext;

/**
 * Makes the offerwall's web cache ready: a cache left by another SDK version is emptied.
 */
public class ResourceManager {
    public static void prepare() {
        Context context = AppContext.get();
        boolean dirty = CacheState.isDirty(context);
        // The dirty flag is cleared before init, so the next start sees it clean; init still
        // gets the value read above.
        if (dirty) CacheState.setDirty(context, false);
        CacheInitializer.init(context, dirty);
    }
}
