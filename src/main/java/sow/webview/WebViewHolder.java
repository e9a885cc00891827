/*
 * Keeps one process-wide WebView behind a lazily created singleton. getInstance creates the holder
 * on its first call. getWebView creates the view only once, strips three JavaScript interface
 * names and runs WebViewInitializer. On every call it then stops any loading and returns the same
 * view.
 */
package sow.webview;

import android.content.Context;
import android.os.Build;
import android.webkit.WebView;

import sow.web.WebViewInitializer;

public class WebViewHolder {
    public static volatile WebViewHolder sInstance = null;
    public WebView webView;

    public static synchronized WebViewHolder getInstance() {
        if (sInstance == null) {
            synchronized (WebViewHolder.class) {
                if (sInstance == null) {
                    sInstance = new WebViewHolder();
                }
            }
        }

        return sInstance;
    }

    public WebView getWebView(Context context) {
        if (webView == null) {
            // The view keeps the context from the first call; contexts passed on later calls are
            // not used.
            webView = new WebView(context);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                try {
                    // Removing these names keeps any interface registered under them out of reach
                    // of page scripts.
                    webView.removeJavascriptInterface("searchBoxJavaBridge_");
                    webView.removeJavascriptInterface("accessibility");
                    webView.removeJavascriptInterface("accessibilityTraversal");
                } catch (Exception ignored) {
                }
            }
            WebViewInitializer.init(context);
        }
        // Stopping any load in progress means each caller gets a view that is no longer loading
        // earlier content.
        webView.stopLoading();

        return webView;
    }


}
