/*
 * Turns on cookie acceptance for the whole process and, per WebView, enables JavaScript, DOM
 * storage and media playback without a user gesture.
 */
package sow.web;

import android.annotation.SuppressLint;
import android.content.Context;
import android.webkit.CookieManager;
import android.webkit.WebSettings;
import android.webkit.WebView;

/**
 * Sets up WebViews for ad content: cookies are accepted, and ad pages may run JavaScript, keep DOM
 * storage and play media without a tap.
 */
public class WebViewInitializer {
    /**
     * The cookie setting applies to every WebView in the process, not only to views passed to
     * init.
     */
    public static void init(Context context) {
        CookieManager.getInstance().setAcceptCookie(true);
    }

    @SuppressLint("SetJavaScriptEnabled")
    public static void init(WebView webView) {
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setMediaPlaybackRequiresUserGesture(false);
    }
}
