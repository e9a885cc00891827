/*
 * Hands out one prebuilt web container per call and always builds its successor, so the first call
 * on a fresh process returns null.
 */
package sow.webcache;

import android.content.Context;

import sow.webview.MadsWebContainer;
import sow.webview.WebContainer;

/**
 * Keeps one web container made ahead of time: each obtain hands out the one made before (none the
 * first time) and makes the next.
 */
public class WebContainerCache {
    private static WebContainer sReady;

    public static synchronized WebContainer obtain(Context context) {
        WebContainer ready = sReady;
        // Made under the class lock, so concurrent callers each get a different container.
        sReady = new MadsWebContainer(context);
        return ready;
    }
}
