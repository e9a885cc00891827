/*
 * Runs the lifecycle of a pooled hybrid WebView. acquireView takes a view from the shared pool,
 * and start attaches a JS bridge and a listener to it. release detaches the view and returns it to
 * the pool, while cancel only detaches it. The bridge instance and the main-thread handler are
 * kept in fields shared by these calls.
 */
package sow.hybrid;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.Nullable;

import com.brivatix.hybrid.webview.HybridWebView;

import sow.core.JsBridgeService;
import sow.webview.HybridJsBridge;
import sow.webview.LoadError;
import sow.webview.WebViewPool;

public class HybridViewHelper {
    public Handler handler = new Handler(Looper.getMainLooper());
    public HybridJsBridge tracker;
    @Nullable
    public HybridWebView acquireView(Context context, LoadError loadError) {
        // The pool may hand back null, in which case attach is skipped and callers must handle a
        // null view.
        HybridWebView webView = WebViewPool.getInstance().obtain();
        if (webView != null) {
            webView.attach(context,loadError);
        }
        return webView;
    }
    @SuppressLint("JavascriptInterface")
    public void start(Context context, HybridWebView webView, int adFormat, HybridServiceConnector connector, String url, String utm) {
        tracker = new HybridJsBridge(context, adFormat, connector, webView.getViewConfig(), webView.extras);
        // The bridge is registered under the bridge service's interface name, the same name detach
        // later removes.
        webView.addJsInterface(tracker, JsBridgeService.getInstance().getInterfaceName());
        tracker.setParams(utm);
        webView.setXzListener(new sow.listener.HybridXzListener(context, connector));
    }

    public void release(HybridWebView hybridWebView) {
        // The listener is cleared before recycling so a reused view does not call back into this
        // helper's context.
        hybridWebView.setXzListener(null);
        detach(hybridWebView);
        WebViewPool.getInstance().recycle(hybridWebView);
        // Passing null removes every pending callback and message posted to this handler.
        handler.removeCallbacksAndMessages(null);
        tracker = null;
    }
    public void cancel(HybridWebView hybridWebView) {
        detach(hybridWebView);
        handler.removeCallbacksAndMessages(null);
    }
    // Removes the JS interfaces from the view and releases the tracker
    public final void detach(HybridWebView hybridWebView) {
        hybridWebView.removeJsInterface(JsBridgeService.getInstance().getInterfaceName());
        hybridWebView.removeJsInterface("client");
        if (tracker != null) {
            tracker.destroy();
        }
    }
}
