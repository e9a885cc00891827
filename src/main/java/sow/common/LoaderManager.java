package sow.common;

import sow.loader.DefaultLoader;
import sow.log.Logger;
import sow.offerwall.OfferWallLauncher;

/**
 * Fetches the offerwall page into the web cache at init, so that it opens from there.
 */
public class LoaderManager {
    public static volatile DefaultLoader loader;
    public static volatile String loadedUrl = "";

    public static void setLoader(DefaultLoader defaultLoader) {
        loader = defaultLoader;
    }

    public static void load() {
        if (loader == null) return;
        String url = OfferWallLauncher.buildUrl();
        try {
            if (loader.fetch(url)) loadedUrl = url;
        } catch (Exception e) {
            Logger.w("LoaderManager", "load " + url + " failed: " + e);
        }
    }

    /** The page fetched at init, or "". */
    public static String getInfo() {
        return loadedUrl;
    }
}
