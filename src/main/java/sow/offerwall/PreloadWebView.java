/*
 * Warms up a pooled HybridWebView for the offerwall page before the user opens it. preload asks
 * the pool to prepare views. create takes one view, wires it through HybridViewHelper and loads
 * url. destroy returns the view to the pool. All three first call isPreloadEnabled, which also
 * refreshes the shared url field from config.
 */
package sow.offerwall;

import android.text.TextUtils;
import android.webkit.WebView;

import com.brivatix.hybrid.webview.HybridWebView;

import sow.cl.SharedSettings;
import sow.hybrid.HybridViewHelper;
import sow.log.Logger;
import sow.manager.OfferPackageManager;
import sow.webview.WebViewPool;

public class PreloadWebView {
    public static void preload() {
        if (!isPreloadEnabled()) {
            return;
        }
        WebViewPool.getInstance().preload();
    }

    public static void create() {
        if (!isPreloadEnabled()) {
            return;
        }
        // obtain may return null. In that case no controller is created, and destroy later does
        // nothing.
        webView = WebViewPool.getInstance().obtain();
        if (webView == null) {
            return;
        }
        controller = new HybridViewHelper();
        controller.start(
                AppContext.get(), webView, 1, null, url, OfferWallLauncher.getUtmSource());
        webView.loadUrl(url);

        OfferPackageManager.setPreloadUrl(url);
    }

    /**
     * Starting URL. isPreloadEnabled overwrites it on every call with the cloud value, then with
     * the ow_preload_key_url stored by parseConfig.
     */
    public static String url = "https://web.offerwall.example/offlineApi_https/offlineApi.html";
    public static HybridWebView webView;
    public static HybridViewHelper controller;

    public static void destroy() {
        if (!isPreloadEnabled()) {
            return;
        }

        // The view is cleared before it goes back to the pool, then both references are dropped so
        // a later create starts fresh.
        if (controller != null && webView != null) {
            controller.detach(webView);
            if (webView.getWebView() != null) {
                ((WebView) webView.getWebView()).clearView();
            }
            WebViewPool.getInstance().recycle(webView);
            webView = null;
            controller = null;
        }
    }

    public static boolean isPreloadEnabled() {
        // Precedence is the local ow_preload_key_url, then the cloud ow_key_preload_webview_url,
        // then the previous url. With neither key set, the current url is kept. An empty result
        // disables preload whatever the flag says, and the flag itself defaults to false.
        url = getPreloadUrl();
        SharedSettings cs = new SharedSettings(AppContext.get(), "ow_cloud_config");
        url = cs.getString("ow_preload_key_url", url);
        Logger.d("OWPreloadWebViewHelper", "OW_PRELOAD_URL() preload_ow_url = " + url);
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        return ConfigReader.getBoolean(AppContext.get(),
                "ow_key_use_preload_webview_enable", false);
    }

    public static String getPreloadUrl() {
        return ConfigReader.getString(AppContext.get(),
                "ow_key_preload_webview_url", url);
    }
}
