/*
 * A PrefetchLoader with an empty page URL. The no-argument constructor builds its WebCacheStore
 * from the app context.
 */
package sow.loader;

import sow.offerwall.AppContext;
import sow.prefetch.PrefetchLoader;
import sow.webcache.WebCacheStore;

/**
 * The loader that serves what is already in the web cache; the SDK init also uses one to fetch the
 * offerwall page ahead of use.
 */
public class DefaultLoader extends PrefetchLoader {
    public DefaultLoader() {
        this(new WebCacheStore(AppContext.get()));
    }

    public DefaultLoader(WebCacheStore store) {
        super("", store);
    }
}
