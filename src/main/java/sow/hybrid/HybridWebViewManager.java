package sow.hybrid;

import android.app.Activity;
import android.text.TextUtils;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.brivatix.hybrid.webview.HybridWebView;

import sow.config.WebViewOptions;
import sow.core.getService;
import sow.listener.HybridXzListener;
import sow.webview.ErrorTracker;

/**
 * Makes the web view of a hybrid page, gives it the JS bridge and the page to load, and frees
 * them again.
 */
public class HybridWebViewManager {
    public ErrorTracker bridge;
    public String bridgeName;

    public HybridWebView createWebView(Activity activity, WebViewOptions options) {
        if (activity == null) {
            return null;
        }
        HybridWebView view = new HybridWebView(activity);
        view.viewConfig = options;
        WebSettings settings = view.getWebView().getSettings();
        settings.setJavaScriptEnabled(options.javaScriptEnabled);
        settings.setDomStorageEnabled(options.domStorageEnabled);
        settings.setSupportZoom(options.zoomEnabled);
        WebView.setWebContentsDebuggingEnabled(options.debuggable);
        view.setBackgroundColor(options.backgroundColor);
        view.getWebView().setBackgroundColor(options.backgroundColor);
        if (!TextUtils.isEmpty(options.title)) {
            activity.setTitle(options.title);
        }
        return view;
    }

    /**
     * @param bridgeConfig the name the page calls the bridge by; null for the module's own name
     */
    public void setupWebView(Activity activity, HybridWebView view, String bridgeConfig,
                             HybridServiceConnector connector, String url, String extra) {
        view.startUrl = url;
        view.extras = extra;
        bridge = new ErrorTracker(activity, 0, connector, view.getViewConfig(), extra);
        bridge.setParams(view.getViewConfig() == null ? null : view.getViewConfig().source);
        bridgeName = TextUtils.isEmpty(bridgeConfig) ? getService.getService().getInterfaceName() : bridgeConfig;
        view.addJsInterface(bridge, bridgeName);
        view.setXzListener(new HybridXzListener(activity, connector));
    }

    public void releaseWebView(HybridWebView view) {
        if (bridge != null) {
            view.removeJsInterface(bridgeName);
            bridge.destroy();
            bridge = null;
        }
        view.setXzListener(null);
    }

}
