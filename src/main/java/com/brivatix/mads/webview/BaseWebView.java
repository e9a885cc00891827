/*
 * A WebView built on the application context that turns off file and content access, turns plugins
 * off below API 18, runs a shared initializer, and loads pages in wide-viewport overview mode. The
 * static sInitialized flag lets only the first constructed instance run addHiddenWebView.
 * configureSettings is a separate call that enables JavaScript, DOM storage, app cache and
 * plugins. destroy detaches the view from its parent before releasing it.
 */
package com.brivatix.mads.webview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;

import sow.web.WebViewInitializer;

public class BaseWebView extends WebView {
    /**
     * Set only after addHiddenWebView returns, so if that call throws, a later instance tries
     * again.
     */
    public static boolean sInitialized = false;

    public BaseWebView(Context context) {
        // With the application context, getContext() later returns that context, which is what
        // addHiddenWebView receives.
        super(context.getApplicationContext());
        setPluginEnabled(false);
        configureFileAccess();
        WebViewInitializer.init(this);
        getSettings().setUseWideViewPort(true);
        getSettings().setLoadWithOverviewMode(true);

        if (!sInitialized) {
            addHiddenWebView(this.getContext());
            sInitialized = true;
        }
    }

    public static void removeFromParent(View view) {

        // A null view, or one without a parent, is left as is.
        if (view == null || view.getParent() == null) {
            return;
        }

        // Only a ViewGroup parent can remove the view; any other kind of parent is left alone.
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }

    @Override
    public void destroy() {
        // Detaching comes first so no parent keeps holding a destroyed WebView.
        removeFromParent(this);
        this.removeAllViews();
        super.destroy();
    }

    public void setPluginEnabled(boolean enabled) {
        // Plugin state is only changed below API 18.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            return;
        }

        if (enabled) {
            getSettings().setPluginState(WebSettings.PluginState.ON);
        } else {
            getSettings().setPluginState(WebSettings.PluginState.OFF);
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    public void configureSettings() {
        getSettings().setDomStorageEnabled(true);
        getSettings().setAppCacheEnabled(true);
        getSettings().setJavaScriptEnabled(true);
        getSettings().setPluginState(WebSettings.PluginState.ON);
        getSettings().setBuiltInZoomControls(true);
        getSettings().setSaveFormData(true);
        getSettings().setUseWideViewPort(true);
        getSettings().setLoadWithOverviewMode(true);
        getSettings().setDomStorageEnabled(true);
        getSettings().setAppCachePath(getContext().getCacheDir().getAbsolutePath());
    }

    public final void configureFileAccess() {
        // File access is always disabled. Content access is disabled from API 11 on, and access
        // from file URLs from API 16 on.
        getSettings().setAllowFileAccess(false);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            getSettings().setAllowContentAccess(false);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            getSettings().setAllowFileAccessFromFileURLs(false);
            getSettings().setAllowUniversalAccessFromFileURLs(false);
        }
    }

    /*
     * On API 19, attaches an empty 1x1 WebView to the window manager.
     */
    public final void addHiddenWebView(Context context) {
        // Runs on API 19 only; other versions attach nothing.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT) {
            final WebView webView = new WebView(context.getApplicationContext());
            webView.setBackgroundColor(0);
            webView.loadDataWithBaseURL(null, "", "text/html", "UTF-8", null);
            final WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
            layoutParams.width = 1;
            layoutParams.height = 1;
            // A toast-type window that can take neither focus nor touches, 1x1, transparent and
            // anchored top-left, so the empty page cannot receive input.
            layoutParams.type = WindowManager.LayoutParams.TYPE_TOAST;
            layoutParams.flags =
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                            | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
                            | WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED;
            layoutParams.format = PixelFormat.TRANSPARENT;
            layoutParams.gravity = Gravity.START | Gravity.TOP;
            ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE))
                    .addView(webView, layoutParams);
        }
    }
}
