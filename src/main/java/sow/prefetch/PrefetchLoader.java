/*
 * Fills a web cache with pages ahead of time and answers a web view's requests from it. prefetch
 * queues fetch on the shared task runner, and fetch downloads a URL and stores its body under that
 * exact URL. Later, intercept looks up the same URL and, on a hit, tells the listener and returns
 * the cached stream.
 */
package sow.prefetch;

import android.webkit.WebResourceResponse;

import com.brivatix.ads.Task;
import com.brivatix.ads.TaskHelper;

import java.io.InputStream;

import sow.common.HttpUtils;
import sow.core.JsBridgeService;
import sow.log.Logger;
import sow.net.HttpResponse;
import sow.webcache.WebCacheStore;

/**
 * Serves a hybrid page's requests from the web cache, and fetches pages into it ahead of use.
 * Each request served from the cache is told to the intercept listener.
 */
public abstract class PrefetchLoader {
    public interface InterceptListener {
        void onIntercept(String url, String bridge, String cache, String template);
    }

    public final WebCacheStore store;
    public final String pageUrl;
    /**
     * Optional and may stay null; intercept checks it before each use.
     */
    public InterceptListener listener;

    protected PrefetchLoader(String pageUrl, WebCacheStore store) {
        this.pageUrl = pageUrl;
        this.store = store;
    }

    public void setInterceptListener(InterceptListener listener) {
        this.listener = listener;
    }

    /** Fetches url into the cache in the background. */
    public void prefetch(final String url) {
        // An exception thrown by fetch is not caught inside execute, so a failed prefetch is not
        // retried here.
        TaskHelper.getInstance().run(new Task() {
            @Override
            public void execute() throws Exception {
                fetch(url);
            }
        });
    }

    public final boolean fetch(String url) throws Exception {
        HttpResponse response = HttpUtils.get("Prefetch", url, null, 15000, 15000);
        // Any status other than 200 stores nothing and returns false, so redirects and other 2xx
        // answers are not cached.
        if (response.getStatusCode() != 200) {
            Logger.w("PrefetchLoader", url + " -> " + response.getStatusCode());
            return false;
        }
        store.put(url, response.getContent());
        return true;
    }

    /** The cached answer to url, or null to let the web view load it. */
    public WebResourceResponse intercept(String url) {
        InputStream cached = store.get(url);
        // A miss returns null and is not reported to the listener.
        if (cached == null) {
            return null;
        }
        if (listener != null) {
            listener.onIntercept(url, JsBridgeService.getInstance().getInterfaceName(), "hit", pageUrl);
        }
        // The MIME type comes from the URL, and the charset is always utf-8, whatever the cached
        // bytes hold.
        return new WebResourceResponse(WebCacheStore.mimeType(url), "utf-8", cached);
    }
}
