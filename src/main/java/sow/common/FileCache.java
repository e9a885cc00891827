/*
 * Both lookups go through findFile, which builds a Glide download-only request and waits on its
 * future with get. With onlyRetrieveFromCache set, Glide fails instead of fetching, and findFile
 * turns that failure into null. Every failure returns null, including a missing context, a network
 * error or an interrupted wait.
 */
package sow.common;

import com.bumptech.glide.Glide;

import java.io.File;

import sow.offerwall.AppContext;

/**
 * Creative images in Glide's disk cache, which the SDK's image loader draws from. Looking a file
 * up or fetching it blocks, so it runs off the main thread.
 */
public class FileCache {

    /**
     * The cached file of url, downloading it first when it is not cached; null when it fails.
     */
    public static File getFile(String url) {
        return findFile(url, false);
    }

    /**
     * The cached file of url; with checkOnly nothing is downloaded and a missing file gives null.
     */
    public static File findFile(String url, boolean checkOnly) {
        try {
            // get waits without a timeout, so the calling thread blocks until Glide finishes or
            // fails.
            return Glide.with(AppContext.get()).downloadOnly().load(url).onlyRetrieveFromCache(checkOnly).submit().get();
        } catch (Exception e) {
            return null;
        }
    }

    public static boolean isCached(String url) {
        // A false result means either that the file is not cached or that the lookup itself
        // failed.
        return findFile(url, true) != null;
    }

    public static boolean hasFile(String url) {
        return isCached(url);
    }
}
