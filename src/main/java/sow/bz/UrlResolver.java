/*
 * Swaps a URL for its local path only when CacheManager finds a non-empty cached file. A null or
 * empty URL comes back unchanged.
 */
package sow.bz;

import android.text.TextUtils;

import sow.cache.CacheManager;

/**
 * Maps a media URL to what the player should open: the cached file when the creative cache holds
 * it, else the URL itself.
 */
public class UrlResolver {

    public static String resolve(String url) {
        if (!TextUtils.isEmpty(url) && CacheManager.hasCache(url)) {
            return CacheManager.getCachePath(url);
        }
        return url;
    }
}
