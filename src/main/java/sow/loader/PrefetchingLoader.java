/*
 * Passes its page URL and cache store unchanged to PrefetchLoader and adds no behaviour of its
 * own.
 */
package sow.loader;

import sow.prefetch.PrefetchLoader;
import sow.webcache.WebCacheStore;

/**
 * The loader of a page that is fetched as soon as it is opened.
 */
public class PrefetchingLoader extends PrefetchLoader {
    public PrefetchingLoader(String pageUrl, WebCacheStore store) {
        super(pageUrl, store);
    }
}
