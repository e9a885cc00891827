/*
 * Creates a page's web view from WebViewOptions; setupWebView then sets its start URL and extras
 * and starts viewHelper with the service connector and the options' source, and releaseWebView
 * undoes the helper step. One viewHelper serves every view this manager sets up, so its tracker is
 * shared among them.
 */
package sow.hybrid;

import android.app.Activity;
import android.text.TextUtils;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.brivatix.hybrid.webview.HybridWebView;

import sow.config.WebViewOptions;

/**
 * Makes the web view of a hybrid page, gives it the JS bridge and the page to load, and frees
 * them again.
 */
public class HybridWebViewManager {
    public HybridViewHelper viewHelper = new HybridViewHelper();

    public HybridWebView createWebView(Activity activity, WebViewOptions options) {
        // With no activity, no view is made; callers get null and must check for it.
        if (activity == null) {
            return null;
        }
        HybridWebView view = new HybridWebView(activity);
        view.viewConfig = options;
        WebSettings settings = view.getWebView().getSettings();
        settings.setJavaScriptEnabled(options.javaScriptEnabled);
        settings.setDomStorageEnabled(options.domStorageEnabled);
        settings.setSupportZoom(options.zoomEnabled);
        // In WebView this switch applies to the whole process, so the most recently created page
        // decides debugging for every web view.
        WebView.setWebContentsDebuggingEnabled(options.debuggable);
        view.setBackgroundColor(options.backgroundColor);
        // The same colour is set on the container and on the inner WebView so both layers match
        // while the page loads.
        view.getWebView().setBackgroundColor(options.backgroundColor);
        if (!TextUtils.isEmpty(options.title)) {
            activity.setTitle(options.title);
        }
        return view;
    }

    /**
     * @param bridgeConfig not read: the bridge goes under the module's own name
     */
    public void setupWebView(Activity activity, HybridWebView view, String bridgeConfig,
                             HybridServiceConnector connector, String url, String extra) {
        view.startUrl = url;
        view.extras = extra;
        // The source is null when the view has no config.
        viewHelper.start(activity, view, 0, connector, null,
                view.getViewConfig() == null ? null : view.getViewConfig().source);
    }

    public void releaseWebView(HybridWebView view) {
        // The helper is detached only while a tracker exists, and the tracker is then dropped, so
        // a second release skips detaching.
        if (viewHelper.tracker != null) {
            viewHelper.detach(view);
            viewHelper.tracker = null;
        }
        // The listener is cleared on every call, whether or not a tracker existed.
        view.setXzListener(null);
    }

}
