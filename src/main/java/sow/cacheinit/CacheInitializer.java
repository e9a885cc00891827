/*
 * Clears the WebCacheStore only when the caller passes dirty as true; otherwise it does nothing.
 */
package sow.cacheinit;

import android.content.Context;

import sow.webcache.WebCacheStore;

/**
 * Empties the web cache when it is dirty.
 */
public class CacheInitializer {
    public static void init(Context context, boolean dirty) {
        if (dirty) {
            new WebCacheStore(context).clear();
        }
    }
}
