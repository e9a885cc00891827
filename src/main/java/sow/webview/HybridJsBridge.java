/*
 * Gives a hybrid page a JS bridge. setParams creates a BridgeProvider and registers its methods
 * into the registry, so it must run before invoke can find any method. invoke runs a method by
 * name, and a late answer goes back to the page as the event named callbackId on the hybrid view
 * found from the context. destroy releases the provider and empties the registry.
 */
package sow.webview;

import android.content.Context;
import android.webkit.JavascriptInterface;

import com.brivatix.hybrid.webview.HybridWebView;

import sow.api.MethodRegistry;
import sow.bridge.BridgeProvider;
import sow.config.WebViewOptions;
import sow.core.JsBridgeService;
import sow.common.ProcessUtils;
import sow.hybrid.HybridServiceConnector;
import sow.jsbridge.HybridUtils;
import sow.log.Logger;

/**
 * The object a hybrid page reaches as its JS bridge: invoke(method, params, callbackId) runs the
 * bridge method and returns its answer; methods that answer later send it to the page as the
 * event named callbackId.
 */
public class HybridJsBridge {
    public final Context context;
    public final int adFormat;
    public final HybridServiceConnector connector;
    public final WebViewOptions viewConfig;
    public final String extras;
    public final MethodRegistry registry = new MethodRegistry();
    public BridgeProvider provider;
    public String params;

    public HybridJsBridge(Context context, int adFormat, HybridServiceConnector connector, WebViewOptions viewConfig, String extras) {
        this.context = context;
        this.adFormat = adFormat;
        this.connector = connector;
        this.viewConfig = viewConfig;
        this.extras = extras;
    }

    /** Sets the utm the bridge methods get, and registers them. */
    public void setParams(String params) {
        this.params = params;
        // Releases the previous provider first, so calling setParams again does not leave the old
        // one alive.
        if (provider != null) provider.release();
        provider = JsBridgeService.getInstance().getModule().createProvider();
        // Methods are registered according to whether this is the app's main process, together
        // with the given params.
        provider.registerMethods(registry, ProcessUtils.isMainProcess(context), params);
    }

    @JavascriptInterface
    public String invoke(String method, String params, final String callbackId) {
        Logger.d("HybridJsBridge", "invoke " + method + " " + params);
        return registry.invoke(context, method, params, (name, response) -> {
            HybridWebView view = HybridUtils.findHybridWebView(context);
            // If no hybrid view is found from the context, the late answer is dropped.
            if (view != null) view.dispatchEvent(callbackId, response);
        });
    }

    public void destroy() {
        if (provider != null) provider.release();
        provider = null;
        // After this, invoke has no registered methods until setParams is called again.
        registry.methods.clear();
    }
}
