/*
 * Wraps a BaseWebView as a WebContainer. The constructor creates the view and routes its downloads
 * to a WebDownloadListener. loadContent loads either a network URL or raw HTML, then installs a
 * WebViewClient that forwards page-finished, error, navigation and render-crash events to the
 * given Callback. destroy stops loading, removes two JavaScript interfaces and frees the view. The
 * public webView field is the shared state behind all three steps.
 */
package sow.webview;

import android.annotation.TargetApi;
import android.content.Context;
import android.net.http.SslError;
import android.os.Build;
import android.view.View;
import android.webkit.RenderProcessGoneDetail;
import android.webkit.SslErrorHandler;
import android.webkit.URLUtil;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.brivatix.mads.webview.BaseWebView;

public class MadsWebContainer extends WebContainer {

    public BaseWebView webView;

    public MadsWebContainer(Context context) {
        webView = new BaseWebView(context);
        // Downloads from this view carry the source label "mads_web", which reaches the download
        // task as its extra info.
        webView.setDownloadListener(new WebDownloadListener("mads_web"));
    }

    @Override
    public View getView() {
        return webView;
    }

    @Override
    public void loadContent(final String content, final WebContainer.Callback listener) {
        // Content that is an http or https URL is loaded directly; anything else, such as an HTML
        // fragment, is loaded as markup.
        if (URLUtil.isNetworkUrl(content)) {
            webView.loadUrl(content);
        } else {
            if (sow.config.HtmlLoadConfig.useBaseUrl()) {
                // The configured host becomes the base URL, so relative links and origin checks in
                // the HTML resolve against it.
                webView.loadDataWithBaseURL(sow.host.HostConfig.getMadsWebHost(), content, "text/html", "utf-8", null);
            } else {
                // Without a base URL the HTML is still passed as is: loadData would read '#' and
                // '%' in it as URL encoding.
                webView.loadDataWithBaseURL(null, content, "text/html", "utf-8", null);
            }
        }
        // Each call installs a fresh client in place of the previous one, so only the latest
        // listener receives events.
        webView.setWebViewClient(new WebViewClient() {
            @TargetApi(Build.VERSION_CODES.O)
            @Override
            public boolean onRenderProcessGone(WebView view, RenderProcessGoneDetail detail) {
                if (listener != null) {
                    listener.onRenderProcessGone();
                }
                // Returning true tells the system the renderer crash is handled, so the app
                // process is not killed along with it.
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                if (listener != null) {
                    listener.onPageFinished(view, url);
                }
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // In this older form of the error callback, the listener gets the raw code, text
                // and URL without a main-frame check.
                super.onReceivedError(view, errorCode, description, failingUrl);
                if (listener != null) {
                    listener.onReceivedError(errorCode, description, failingUrl);
                }
            }

            @TargetApi(Build.VERSION_CODES.M)
            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                // Only a failed page counts; a failed image or script of the page does not.
                if (listener != null && request.isForMainFrame()) {
                    // Appending "" turns the CharSequence description and the Uri into strings; a
                    // null value becomes "null" rather than null.
                    listener.onReceivedError(error.getErrorCode(), error.getDescription() + "", request.getUrl() + "");
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // With no listener, every navigation is left to the WebView itself.
                return listener != null && listener.shouldOverrideUrlLoading(view, url);
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // The request is cancelled, so it does not stay pending.
                handler.cancel();
                if (listener != null) {
                    // SSL failures are reported with the primary error code and an empty failing
                    // URL.
                    listener.onReceivedError(error.getPrimaryError(), error.toString(), "");
                }
            }
        });
    }

    @Override
    public void destroy() {
        // An Exception while removing the interfaces is swallowed and destroy still follows; any
        // other Throwable ends the method through the outer catch.
        try {
            if (webView == null) {
                return;
            }
            webView.stopLoading();
            try {
                webView.removeJavascriptInterface(new String(new byte[]{115, 104, 97, 114, 101, 105, 116}) + "Bridge");
                webView.removeJavascriptInterface("adJsTagBrowser");
            } catch (Exception e) {
                // Nothing
            }
        } catch (Throwable t) {
            // Leaving here skips destroying the view.
            return;
        }

        // destroy runs in its own try, so a failure there cannot reach the caller.
        try {
            webView.destroy();
        } catch (Throwable t) {
            // Nothing
        }
    }
}
