/*
 * Hosts a hybrid web page inside a fragment and drives its web view through the fragment's
 * lifecycle. The constructor chooses a prefetching or default resource loader from a cloud switch.
 * onCreate then reports page entry, optionally binds a service connector, applies window settings
 * read from the URL query, creates the web view, registers connectivity and package-install
 * receivers, attaches a child fragment and starts loading. Order matters: the connector must exist
 * before the web view is set up, because setupWebView receives it. onDestroy reports time on page,
 * releases the web view, unbinds and unregisters before the fragment reference is dropped.
 */
package sow.hybrid;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Pair;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.brivatix.R;
import com.brivatix.hybrid.webview.HybridWebView;

import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONObject;

import sow.manager.CloudConfig;
import sow.offerwall.AppContext;
import sow.util.UrlUtil;
import sow.util.WindowUtil;

/**
 * Hybrid WebView Fragment 辅助类，负责 WebView 生命周期、缓存、网络监听等。
 */
public class HybridFragmentHelper implements sow.fragment.FragmentHelper {

    // ==================== 字段 ====================
    public HybridWebView hybridWebView;
    /**
     * Created and bound in onCreate only when the helper is enabled; otherwise it stays null, and
     * getInterceptRecorder also returns null.
     */
    public HybridServiceConnector webHelper;
    public Fragment fragment;
    public Configuration config;
    public long startTime = 0L;
    public ClosableListener closeListener;
    public BackPressHandler backPressHandler;
    public sow.fragment.HybridWebFragment hybridFragment;
    /**
     * Integer.MIN_VALUE marks "no override". attachWebViewFragment then falls back to
     * R.id.hybrid_web_view_fragment and resets this value after each commit.
     */
    public int pendingContainerId = Integer.MIN_VALUE;
    public NetworkChangeListener networkListener;
    /**
     * Written only inside synchronized blocks, so the receivers are registered at most once
     * between unregisters.
     */
    public volatile boolean registered;
    public HybridWebViewManager webViewManager;
    public sow.intercept.InterceptRecorder interceptRecorder;
    public sow.prefetch.PrefetchLoader prefetchLoader;
    /**
     * Reports every resource the loader intercepts. With the helper enabled it records through the
     * bound service; otherwise it sends a stats event built from the same five values.
     */
    public sow.prefetch.PrefetchLoader.InterceptListener prefetchCallback = new sow.prefetch.PrefetchLoader.InterceptListener() {
        @Override
        public void onIntercept(String url, String bridge, String cache, String template) {
            // Guards against config being absent, since the loader may call back at any time.
            if (config == null) return;
            if (config.isHelperEnabled()) {
                try {
                    // getInterceptRecorder returns null until webHelper exists, so a failed record here is
                    // printed and dropped.
                    getInterceptRecorder().record(config.getId(), url, bridge, cache, template);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                sow.stats.Stats.onEvent(
                        AppContext.get(),
                        "WebView_Intercept_Resource",
                        sow.config.InterceptEventBuilder.build(
                                config.getId(), url, bridge, cache, template));
            }
        }
    };

    // ==================== 监听接口 ====================
    public interface ClosableListener { void onClose(); }
    public interface BackPressHandler { boolean onBackPressed(); }
    public interface NetworkChangeListener { void onNetworkChanged(boolean connected); }

    // ==================== 广播接收器 ====================
    public final BroadcastReceiver connectivityReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (!ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) return;

            // Both flags come from NetworkUtils. The listener hears "connected" when either is
            // true, for example (false, true) gives true.
            Pair<Boolean, Boolean> state =
                    sow.cl.NetworkUtils.getConnectedTypes(context.getApplicationContext());

            if (networkListener != null) {
                networkListener.onNetworkChanged(state.first || state.second);
            }
            // The listener above hears disconnections too, but the web view is only told when some
            // connection is back.
            if (!state.first && !state.second) return;
            if (hybridWebView != null) hybridWebView.onNetworkAvailable();
        }
    };

    public final BroadcastReceiver packageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (!action.equals(Intent.ACTION_PACKAGE_ADDED) && !action.equals(Intent.ACTION_PACKAGE_REPLACED)) return;
            // For a "package:" data URI the scheme-specific part is the bare package name, so
            // "package:com.example.app" yields "com.example.app".
            String pkg = intent.getData().getSchemeSpecificPart();
            sow.log.Logger.d("pkgReceive: ", pkg + " 安装成功");
            onPackageInstalled(pkg);
        }
    };

    // ==================== 构造 ====================
    public HybridFragmentHelper(Fragment fragment, Configuration config) {
        this.fragment = fragment;
        this.config = config;
        // Must run before getHybridWebView, which hands prefetchLoader to the web view's cache
        // client.
        initPrefetch();
        webViewManager = new HybridWebViewManager();
        new JSONObject(new LinkedHashMap<String, Object>() {{
            put("url", config.getUrl());
            put("extra_info", config.getExtraInfo());
        }}).toString();
    }

    public final void onPackageInstalled(String pkg) {
        if (hybridWebView != null) hybridWebView.onPackageInstalled(pkg);
    }

    public final void initPrefetch() {
        // Falls back to false when the cloud value is absent, which selects DefaultLoader.
        boolean prefetch = CloudConfig.getBoolean(
                AppContext.get(), "webview_prefetch_switch", false);
        sow.webcache.WebCacheStore helper = new sow.webcache.WebCacheStore(AppContext.get());
        prefetchLoader = prefetch
                ? new sow.loader.PrefetchingLoader(config.getUrl(), helper)
                : new sow.loader.DefaultLoader(helper);
        prefetchLoader.setInterceptListener(prefetchCallback);
        // Only the prefetching loader warms the start URL ahead of the web view's own load.
        if (prefetch) prefetchLoader.prefetch(config.getUrl());
    }

    public final void prepareCache() {
        try {
            sow.resource.ResourceManager.prepare();
        } catch (Exception e) { e.printStackTrace(); }
    }

    // ==================== 生命周期方法 ====================
    @Override
    public void onCreate(Bundle saved) {
        // Baseline for the time on page that onDestroy reports.
        startTime = SystemClock.elapsedRealtime();
        try { sow.util.WebViewReporter.reportActivityPageIn(config.getId(), config.getUrl()); } catch (Exception ignored) {}

        prepareCache();
        // Bound before getHybridWebView below, so setupWebView receives a non-null connector when
        // the helper is enabled.
        if (config.isHelperEnabled()) {
            webHelper = new HybridServiceConnector(fragment.getActivity());
            webHelper.bind();
        }
        // Adds UI flags and orientation to config from the URL query before the web view and child
        // fragment are created.
        applyWindowConfig();

        hybridWebView = getHybridWebView();
        registerReceivers();

        if (hybridWebView == null) {
            sow.log.Logger.e("HybridFragmentHelper", "mHybridWebView is null error");
        } else {
            attachWebViewFragment();
        }
        // Loading starts only after the child fragment transaction has been committed.
        if (hybridWebView != null) hybridWebView.startLoad();
    }

    @Override public void onStart() {}
    @Override public void onStop() {}
    @Override public void onNewIntent(Intent data) {}

    @Override
    public void onResume() { if (hybridWebView != null) hybridWebView.resumeLoad(); }

    @Override public void onPause() {}

    @Override
    public void onDestroy() {
        // If onCreate never ran, startTime is still 0, so the reported value is the time since
        // boot.
        long used = SystemClock.elapsedRealtime() - startTime;
        try { sow.util.WebViewReporter.reportActivityPageOut(config.getId(), config.getUrl(), used); } catch (Exception ignored) {}

        if (config != null && hybridWebView != null) {
            startTime = 0L;
            hybridWebView.startUrl = hybridWebView.finishUrl = hybridWebView.errorUrl = "";
        }
        if (hybridWebView != null) webViewManager.releaseWebView(hybridWebView);
        if (config != null && config.isHelperEnabled() && webHelper != null) webHelper.unbind();
        unregisterReceivers();
        // Kept after unregisterReceivers, which reaches the activity through this reference.
        fragment = null;
        if (hybridWebView != null) hybridWebView.release();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Any other key returns false so the host handles it.
        if (keyCode != KeyEvent.KEYCODE_BACK) return false;
        // 通知关闭
        if (closeListener != null) closeListener.onClose();
        // 处理 back
        if (backPressHandler != null) return backPressHandler.onBackPressed();
        // With no handler set, URLs matching an offer-wall keyword get a "back_h5" event to handle
        // in the page; others use the web view's own back. True is returned even without a web
        // view, so the key is always consumed.
        if (hybridWebView != null) {
            String url = hybridWebView.getCurrentUrl();
            if (!TextUtils.isEmpty(url) && sow.offerwall.OfferWallLauncher.containsKeyword(url)) {
                hybridWebView.dispatchEvent("back_h5", null);
            } else {
                hybridWebView.handleBack();
            }
        }
        return true;
    }

    @Override
    public void onActivityResult(int req, int res, Intent data) {
        // Before attachWebViewFragment, hybridFragment is null and the exception is swallowed, so
        // the result is dropped.
        try { hybridFragment.onActivityResult(req, res, data); } catch (Exception ignored) {}
    }

    @Override public void onDestroyView() {}

    // ==================== Getter/Setter ====================
    public sow.fragment.HybridWebFragment getFragmentDelegate() {
        // Reuses the attached delegate. Otherwise it builds one around the current or newly
        // created web view without storing it; attachWebViewFragment stores it.
        return hybridFragment != null ? hybridFragment
                : sow.factory.HybridFragmentFactory.create(getHybridWebView());
    }

    // ==================== Fragment 操作 ====================
    public final void attachWebViewFragment() {
        try {
            FragmentTransaction tx = fragment.getChildFragmentManager().beginTransaction();
            hybridFragment = getFragmentDelegate();
            Bundle args = new Bundle();
            args.putParcelable("INTENT_TAG_CONFIG", config);
            hybridFragment.setArguments(args);
            // An override set in pendingContainerId is used for one commit only.
            int target = (pendingContainerId != Integer.MIN_VALUE)
                    ? pendingContainerId : R.id.hybrid_web_view_fragment;
            tx.replace(target, hybridFragment).commit();
            pendingContainerId = Integer.MIN_VALUE;
        } catch (Exception e) { e.printStackTrace(); }
    }

    // ==================== 窗口/状态栏配置 ====================
    public final void applyWindowConfig() {
        if (!TextUtils.isEmpty(config.getUrl())) {
            // Example: "?theme=hide&status=show&screen=vertical" adds flags 2 and 1 and sets
            // orientation 1. "titlebar" is read only when "theme" is empty.
            Map<String, String> query = UrlUtil.parseQuery(config.getUrl());
            if (query != null) {
                String mode = query.get("theme"); if (TextUtils.isEmpty(mode)) mode = query.get("titlebar");
                String orient = query.get("screen");
                // "hide" and "immr" are exclusive; any other mode adds no flag.
                if ("hide".equals(mode)) config.addUiFlag(2);
                else if ("immr".equals(mode)) config.addUiFlag(4);
                if ("show".equals(query.get("status"))) config.addUiFlag(1);
                if ("vertical".equals(orient)) config.setOrientation(1);
                else if ("horizontal".equals(orient)) config.setOrientation(0);
            }
        }
        // The light status bar flag exists from API 23. Only that bit is set or cleared, and the
        // other visibility bits are kept.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            View decorView = fragment.getActivity().getWindow().getDecorView();
            int flags = decorView.getSystemUiVisibility();
            flags = config.isLightStatusBar()
                    ? flags | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                    : flags & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            decorView.setSystemUiVisibility(flags);
        }
        WindowUtil.applyUiFlags(fragment.getActivity(), config.getUiFlags());
        // Forces hardware acceleration on the host window regardless of config.
        fragment.getActivity().getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
                WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        WindowUtil.applyWindowStyle(fragment.getActivity());
    }

    // ==================== 广播注册 ====================
    public final void registerReceivers() {
        synchronized (this) {
            // If there is no activity, registered stays false, so a later call can retry.
            if (registered) return;
            if (fragment.getActivity() == null) return;
            IntentFilter connectivityFilter = new IntentFilter();
            connectivityFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            fragment.getActivity().registerReceiver(connectivityReceiver, connectivityFilter);
            IntentFilter packageFilter = new IntentFilter();
            packageFilter.addAction(Intent.ACTION_PACKAGE_ADDED);
            packageFilter.addAction(Intent.ACTION_PACKAGE_REPLACED);
            // Package broadcasts carry a "package:" URI, so without this scheme the filter would
            // not match them.
            packageFilter.addDataScheme("package");
            fragment.getActivity().registerReceiver(packageReceiver, packageFilter);
            registered = true;
        }
    }

    public final void unregisterReceivers() {
        synchronized (this) {
            // Does nothing if never registered or the activity is gone. The flag is cleared first,
            // so a second call returns early.
            if (!registered || fragment.getActivity() == null) return;
            registered = false;
            fragment.getActivity().unregisterReceiver(connectivityReceiver);
            fragment.getActivity().unregisterReceiver(packageReceiver);
        }
    }

    // ==================== WebView 实例 ====================
    @Override
    public HybridWebView getHybridWebView() {
        // Created once and cached; later calls ignore any changes to config.
        if (hybridWebView != null) return hybridWebView;

        sow.config.WebViewOptions options = new sow.config.WebViewOptions(config.getUrl(), config.getTitle(),
                config.getLoadType(), config.getSource(),
                config.isFullScreen(), config.isCacheClientEnabled(),
                true, false, true,
                config.getBackgroundColor(), config.getTimeout(),
                false);
        // createWebView may return null. Setup is then skipped, null is returned, and onCreate
        // logs the error.
        hybridWebView = webViewManager.createWebView(fragment.getActivity(), options);
        if (hybridWebView != null) {
            // Resource requests then go through the chosen prefetch or default loader.
            if (options.isCacheClientEnabled()) hybridWebView.setCacheWebViewClient(getPrefetchLoader());
            webViewManager.setupWebView(fragment.getActivity(), hybridWebView,
                    config.getBridgeConfig(), webHelper, config.getUrl(), config.getExtraInfo());
        }
        return hybridWebView;
    }

    @Override public void onRestart() {}

    @Override
    public HybridWebView getHybridView() { return hybridWebView; }

    /** Tells the host that the page closed; the fragment itself stays. */
    @Override
    public void finish() { sow.event.EventBus.getInstance().dispatch("js_close"); }

    public sow.prefetch.PrefetchLoader getPrefetchLoader() { return prefetchLoader; }

    public sow.intercept.InterceptRecorder getInterceptRecorder() {
        // Built lazily from binder 3 of the connector, then cached; stays null while webHelper is
        // null.
        if (interceptRecorder == null && webHelper != null)
            interceptRecorder = sow.intercept.InterceptRecorder.Companion.create(webHelper.getBinder(3));
        return interceptRecorder;
    }
}
