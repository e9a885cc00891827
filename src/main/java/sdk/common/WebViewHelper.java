/*
 * Loads a URL into a WebView, doing nothing when the view is null or the URL is empty.
 */
package sdk.common;

import android.text.TextUtils;
import android.webkit.WebView;

public class WebViewHelper {
    public static void loadUrl(WebView webView, String url) {
        if (webView != null && !TextUtils.isEmpty(url)) {
            webView.loadUrl(url);
        }
    }
}
