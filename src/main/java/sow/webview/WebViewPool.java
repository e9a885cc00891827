/*
 * Keeps up to two hybrid web views in a LinkedList under the instance lock. preload adds one only
 * when the pool is empty, obtain takes a pooled view or creates one, and recycle resets a returned
 * view and either keeps or releases it. create builds views on a MutableContextWrapper over the
 * application context and gives null off the main thread or when no context is available.
 */
package sow.webview;

import android.content.Context;
import android.content.MutableContextWrapper;

import com.brivatix.hybrid.webview.HybridWebView;

import java.util.LinkedList;

import sow.log.Logger;
import sow.offerwall.AppContext;
import sow.util.ThreadUtils;

/**
 * A small pool of hybrid web views made ahead of use on the app context; attach gives a taken view
 * its activity. Views are made on the main thread only.
 */
public class WebViewPool {
    /**
     * Caps how many views recycle keeps; preload itself never fills past one.
     */
    public static final int MAX_SIZE = 2;
    public static WebViewPool instance;

    public final LinkedList<HybridWebView> pool = new LinkedList<>();

    public static synchronized WebViewPool getInstance() {
        if (instance == null) {
            instance = new WebViewPool();
        }
        return instance;
    }

    /** Makes one view ahead of use if the pool is empty. */
    public synchronized void preload() {
        if (pool.isEmpty()) {
            HybridWebView view = create();
            if (view != null) pool.add(view);
        }
    }

    public synchronized HybridWebView obtain() {
        HybridWebView view = pool.poll();
        // Can return null when the pool is empty and create fails, for example when called off the
        // main thread.
        return view != null ? view : create();
    }

    public synchronized void recycle(HybridWebView view) {
        if (view == null) return;
        // Reset before being pooled, so the next obtain gets a cleared view; views past the cap
        // are released instead of kept.
        view.reset();
        if (pool.size() < MAX_SIZE) {
            pool.add(view);
        } else {
            view.release();
        }
    }

    public final HybridWebView create() {
        Context context = AppContext.get();
        if (context == null || !ThreadUtils.isMainThread()) {
            return null;
        }
        try {
            // The mutable wrapper lets the base context be swapped later, while the view is first
            // built on the application context.
            return new HybridWebView(new MutableContextWrapper(context.getApplicationContext()));
        } catch (Exception e) {
            Logger.e("WebViewPool", "create failed", e);
            return null;
        }
    }
}
