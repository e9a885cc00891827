/*
 * One test walks through OfferWallSdk.init and what it leaves behind: the application context, the
 * stats and common-function injections, a preloaded web view, listeners for the r_p event and for
 * package-added broadcasts, and black box collection. The steps share state through SharedSettings
 * files and static holders, so their order matters: config is set before init, and each settings
 * write comes before the dispatch or broadcast that reads it.
 */
package sow.offerwall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.webkit.WebView;

import com.brivatix.ads.base.IStats;
import com.brivatix.offerwall.base.ICommonFunc;
import com.brivatix.offerwall.core.OfferWallSdk;
import com.brivatix.offerwall.core.OfferWallSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;

import sow.cl.SharedSettings;
import sow.event.EventBus;
import sow.manager.CloudConfig;
import sow.manager.CommonFuncHolder;
import sow.stats.Stats;

/** The offerwall init: context, injections, web view preload, the "r_p" control content, package notices, TongDun token. */
@RunWith(RobolectricTestRunner.class)
public class OfferWallInitTest {
    @Test
    public void initWiresInjectionsAndFollowsControlBroadcastUrls() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // An IStats that does nothing; the test only checks that this same instance ends up in
        // Stats.
        IStats stats = new IStats() {
            public void onEvent(android.content.Context c, String p, HashMap<String, String> a) { }
            public void onRandomEvent(android.content.Context c, String p, HashMap<String, String> a) { }
            public void onHighRandomEvent(android.content.Context c, String p, HashMap<String, String> a) { }
            public void onSpecialEvent(android.content.Context c, String p, HashMap<String, String> a, Class<?> s) { }
        };
        ICommonFunc func = (context, params) -> "ran " + params;
        // These config values are set before init, because init reads them to decide whether to
        // preload and which URL to load.
        CloudConfig.setConfig(app, "ow_key_use_preload_webview_enable", "true");
        CloudConfig.setConfig(app, "ow_key_preload_webview_url", "http://127.0.0.1/offline.html");
        OfferWallSdk.init(app, new OfferWallSettings().setStatsInjection(stats).setCommonFuncInjection(func));
        assertSame(app, AppContext.get());
        assertSame(stats, Stats.getStats());
        assertSame(func, CommonFuncHolder.getCommonFunc());
        WebView preloaded = PreloadWebView.webView.getWebView();
        assertEquals("http://127.0.0.1/offline.html", shadowOf(preloaded).getLastLoadedUrl());
        // The preloaded view also has the owJSBridge JavaScript interface attached.
        assertNotNull(shadowOf(preloaded).getJavascriptInterface("owJSBridge"));

        SharedSettings owConfig = new SharedSettings(app, "ow_cloud_config");
        SharedSettings puppy = new SharedSettings(app, "puppy");
        // exfo carries a key followed by a URL; on the r_p event with PUPPY, a preload_ow_url
        // entry updates ow_preload_key_url only and leaves ow_key_url unset.
        puppy.putString("exfo", "preload_ow_url:http://127.0.0.1/preload.html");
        EventBus.getInstance().dispatch("r_p", "PUPPY");
        assertEquals("http://127.0.0.1/preload.html", owConfig.getString("ow_preload_key_url", ""));
        assertFalse(owConfig.contains("ow_key_url"));
        // An ow_url entry changes the launch URL, and buildUrl then adds a query that starts with
        // screen=vertical.
        puppy.putString("exfo", "ow_url:http://127.0.0.1/ow.html");
        EventBus.getInstance().dispatch("r_p", "PUPPY");
        assertTrue(OfferWallLauncher.buildUrl().startsWith("http://127.0.0.1/ow.html?screen=vertical"));

        // A stored record for the package lets the package-added receiver mark it in
        // ow_package_state once the main looper has run the broadcast.
        new SharedSettings(app, "ow_package_records").putString("com.example.offer", "{\"task_id\":7}");
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.offer")));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(new SharedSettings(app, "ow_package_state").getBoolean("com.example.offer", false));

        // collectAndReport must leave a non-empty black box for BlackBoxHolder to return.
        BlackBoxManager.getInstance().collectAndReport(app);
        assertFalse(BlackBoxHolder.getBlackBox(app).isEmpty());
    }
}
