/*
 * Puts a WebView and a tap-to-retry error text in one frame, so a hybrid page can be loaded,
 * retried and reused. startLoad hides the error view and loads startUrl. A main-frame failure
 * records errorUrl, shows the error view, and reports to loadError and the event bus; a later
 * network-available signal retries. The inner Client tracks finishUrl and serves requests through
 * cacheLoader. For pooling, attach points the MutableContextWrapper at the showing screen, and
 * reset points it back to the application context and clears per-use state.
 */
package com.brivatix.hybrid.webview;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.MutableContextWrapper;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.brivatix.R;
import com.brivatix.mads.webview.BaseWebView;

import org.json.JSONObject;

import sow.config.WebViewOptions;
import sow.event.EventBus;
import sow.listener.HybridXzListener;
import sow.log.Logger;
import sow.prefetch.PrefetchLoader;
import sow.webview.LoadError;

/**
 * The web view of a hybrid page with its error view. It loads startUrl, serves requests from the
 * cache loader when one is set, tells the page of events as DOM events, and reports a failed main
 * document as "js_show_fail".
 */
public class HybridWebView extends FrameLayout {
    /**
     * The URL startLoad loads; while it is empty, startLoad does nothing.
     */
    public String startUrl = "";
    /**
     * The last URL that finished loading, cleared when a page starts, so it is empty while a load
     * is in progress.
     */
    public String finishUrl = "";
    /**
     * The URL of the last failed main-frame load; while it is non-empty, onNetworkAvailable
     * retries.
     */
    public String errorUrl = "";
    public String extras;
    public final WebView webView;
    public final TextView errorView;
    public WebViewOptions viewConfig;
    public LoadError loadError;
    public PrefetchLoader cacheLoader;

    public HybridWebView(Context context) {
        super(context);
        webView = new WebView(context);
        addView(webView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        errorView = new TextView(context);
        errorView.setText(R.string.hybrid_load_error);
        errorView.setGravity(Gravity.CENTER);
        errorView.setVisibility(View.GONE);
        // Tapping the error text reloads from startUrl.
        errorView.setOnClickListener(v -> startLoad());
        addView(errorView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // The client is set here, before any load, so every request passes through cacheLoader and
        // every main-frame error is caught.
        webView.setWebViewClient(new Client());
    }

    public WebView getWebView() {
        return webView;
    }

    public View getErrorView() {
        return errorView;
    }

    public WebViewOptions getViewConfig() {
        return viewConfig;
    }

    public void loadUrl(String url) {
        webView.loadUrl(url);
    }

    public void startLoad() {
        if (TextUtils.isEmpty(startUrl)) return;
        // Clearing errorUrl first keeps a network-available signal from starting a second reload
        // of the same page.
        errorUrl = "";
        errorView.setVisibility(View.GONE);
        webView.loadUrl(startUrl);
    }

    public void resumeLoad() {
        // Only undoes a WebView.onPause; it does not reload.
        webView.onResume();
    }

    public void onNetworkAvailable() {
        // Retries only after a failed load, and tells the page either way.
        if (!TextUtils.isEmpty(errorUrl)) startLoad();
        dispatchEvent("network_available", null);
    }

    public void onPackageInstalled(String packageName) {
        dispatchEvent("package_installed", packageName);
    }

    public String getCurrentUrl() {
        String url = webView.getUrl();
        // Before any page has a URL, getUrl returns null, so startUrl is given instead.
        return TextUtils.isEmpty(url) ? startUrl : url;
    }

    /** Fires the DOM event {@code event} on the page's window, with data as its detail. */
    public void dispatchEvent(String event, Object data) {
        // JSONObject.quote turns the data into a JS string literal, so quotes or backslashes in it
        // cannot end the literal early. For example, 42 becomes the string "42", and null becomes
        // JS null.
        String detail = data == null ? "null" : JSONObject.quote(String.valueOf(data));
        // For example, ("package_installed", "com.a") runs window.dispatchEvent(new
        // CustomEvent("package_installed",{detail:"com.a"})).
        String script = "window.dispatchEvent(new CustomEvent(" + JSONObject.quote(event) + ",{detail:" + detail + "}))";
        webView.evaluateJavascript(script, null);
    }

    /** Goes back in the page's history, or closes the page's activity when there is none. */
    public void handleBack() {
        if (webView.canGoBack()) {
            webView.goBack();
            return;
        }
        Activity activity = findActivity(getContext());
        if (activity != null) activity.finish();
    }

    public void setCacheWebViewClient(PrefetchLoader loader) {
        cacheLoader = loader;
    }

    /** Gives a pooled view the context it is shown in and the listener of load errors. */
    public void attach(Context context, LoadError loadError) {
        // Only a view built on a MutableContextWrapper can change its context; any other keeps the
        // context it was created with.
        if (getContext() instanceof MutableContextWrapper) {
            ((MutableContextWrapper) getContext()).setBaseContext(context);
        }
        this.loadError = loadError;
    }

    public void addJsInterface(Object object, String name) {
        webView.addJavascriptInterface(object, name);
    }

    public void removeJsInterface(String name) {
        webView.removeJavascriptInterface(name);
    }

    public void setXzListener(HybridXzListener listener) {
        webView.setDownloadListener(listener);
    }

    /** Makes a pooled view clean for its next user. */
    public void reset() {
        BaseWebView.removeFromParent(this);
        if (getContext() instanceof MutableContextWrapper) {
            MutableContextWrapper wrapper = (MutableContextWrapper) getContext();
            // Returning to the application context lets the previous activity be freed while the
            // view waits in the pool.
            wrapper.setBaseContext(wrapper.getApplicationContext());
        }
        startUrl = finishUrl = errorUrl = "";
        loadError = null;
        cacheLoader = null;
        // Loading about:blank drops the old page's content before the view is reused.
        webView.loadUrl("about:blank");
    }

    public void release() {
        BaseWebView.removeFromParent(this);
        webView.stopLoading();
        webView.destroy();
    }

    public static Activity findActivity(Context context) {
        // Walks down through base contexts until it finds an Activity. It returns null when the
        // chain ends without one, as with the application context.
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) return (Activity) context;
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    /**
     * Reached only for main-frame failures, so a failed image or script leaves the page up.
     */
    public final void onMainFrameError(String url, int code, String description) {
        errorUrl = url;
        errorView.setVisibility(View.VISIBLE);
        Logger.w("HybridWebView", "load failed " + url + " " + code + " " + description);
        if (loadError != null) loadError.onLoadError(url, code, description);
        // The payload is the code and the description joined by one space.
        EventBus.getInstance().dispatch("js_show_fail", code + " " + description);
    }

    public class Client extends WebViewClient {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // Clearing here keeps finishUrl empty for as long as a page is loading.
            finishUrl = "";
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            finishUrl = url;
        }

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
            // This runs on a WebView background thread; returning null lets the WebView fetch the
            // resource itself.
            return cacheLoader == null ? null : cacheLoader.intercept(request.getUrl().toString());
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            if (request.isForMainFrame()) {
                onMainFrameError(request.getUrl().toString(), error.getErrorCode(), String.valueOf(error.getDescription()));
            }
        }
    }
}
