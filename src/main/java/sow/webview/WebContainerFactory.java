/*
 * Returns the cached container only when preload is requested and the cache has one; in every
 * other case it builds a new MadsWebContainer.
 */
package sow.webview;

import android.content.Context;

public class WebContainerFactory {

    public static WebContainer create(Context context, boolean preload) {
        WebContainer cached = sow.webcache.WebContainerCache.obtain(context);
        if (preload && cached != null) {
            return cached;
        } else {
            return new MadsWebContainer(context);
        }
    }
}
