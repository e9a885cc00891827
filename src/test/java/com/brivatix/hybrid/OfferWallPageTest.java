/*
 * Tests the offerwall page served by a StandInServer with OfferwallPages installed, opened as a
 * HybridLocalActivity through OfferwallHelper.setup and as a HybridBaseFragment through
 * OfferwallHelper.getFragment. setUp sets ow_key_url to the server's index page, switches
 * webview_prefetch_switch on, and registers a listener that records open, fail and close into
 * events. The activity test reads the fetched HTML through shouldInterceptRequest, calls
 * owJSBridge for known, missing and unknown methods, then forces a load error and a close. The
 * fragment test covers the back key, and checks that connectivity and package-added broadcasts
 * reach the page as evaluated JavaScript.
 */
package com.brivatix.hybrid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.brivatix.hybrid.ui.HybridBaseFragment;
import com.brivatix.hybrid.ui.HybridLocalActivity;
import com.brivatix.hybrid.webview.HybridWebView;
import com.brivatix.offerwall.core.OfferWallSdk;
import com.brivatix.offerwall.core.OfferWallSettings;
import com.brivatix.standin.OfferwallPages;
import com.brivatix.standin.StandInServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import sow.manager.CloudConfig;
import sow.offerwall.OfferwallHelper;
import sow.webview.HybridJsBridge;

/** Opens the offerwall page from the stand-in as an activity and as a fragment, and calls its bridge. */
@RunWith(RobolectricTestRunner.class)
public class OfferWallPageTest {
    StandInServer server;
    /**
     * The copy-on-write list accepts appends from any thread while a test reads it by index.
     */
    final List<String> events = new CopyOnWriteArrayList<>();

    @Before
    public void setUp() throws Exception {
        // Activities that earlier tests left running are not this app's.
        com.brivatix.ads.CommonActivityLifecycle.INSTANCE = null;
        server = new StandInServer();
        OfferwallPages.install(server);
        Application app = RuntimeEnvironment.getApplication();
        // Both config values are written before OfferWallSdk.init. The activity test expects the
        // loaded URL to start with this one followed by "?screen=vertical".
        CloudConfig.setConfig(app, "ow_key_url", server.url("/offerwall/index.html"));
        CloudConfig.setConfig(app, "webview_prefetch_switch", "true");
        // Callbacks are appended in call order, and the activity test reads them by position:
        // open, then a message starting with "fail ", then close.
        OfferWallSdk.init(app, new OfferWallSettings().setOfferwallListener(new OfferWallSdk.OfferwallListener() {
            public void onOfferwallOpen() { events.add("open"); }
            public void onOfferwallShowFailed(String reason) { events.add("fail " + reason); }
            public void onOfferwallClose() { events.add("close"); }
        }));
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void opensAsActivityFromTheStandInAndAnswersBridgeCalls() throws Exception {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        OfferwallHelper.setup(host);
        // setup only records a started Intent on the shadow, because Robolectric does not launch
        // started activities. The test therefore builds HybridLocalActivity from that Intent
        // itself.
        Intent intent = shadowOf(host).getNextStartedActivity();
        assertEquals(HybridLocalActivity.class.getName(), intent.getComponent().getClassName());
        HybridLocalActivity page = Robolectric.buildActivity(HybridLocalActivity.class, intent).setup().get();

        HybridWebView view = sow.jsbridge.HybridUtils.findHybridWebView(page);
        String url = shadowOf(view.getWebView()).getLastLoadedUrl();
        assertTrue(url, url.startsWith(server.url("/offerwall/index.html?screen=vertical")));
        // The data-method attribute only appears in the served page, so finding it shows that the
        // intercepted response carries the fetched HTML.
        assertTrue(pageHtml(view, url).contains("data-method=\"getStatusBarHeight\""));

        // The bridge is read back from the shadow under the name "owJSBridge", so invoke can be
        // called directly and its JSON reply parsed.
        HybridJsBridge bridge = (HybridJsBridge) shadowOf(view.getWebView()).getJavascriptInterface("owJSBridge");
        // The expected responseCode values are "0" for an installed package (the test app's own),
        // "-1" for an unknown package and "-2" for an unknown method name.
        assertEquals("0", new JSONObject(bridge.invoke("isAppExist", "{\"pkg\":\"" + page.getPackageName() + "\"}", "cb0")).getString("responseCode"));
        assertEquals("-1", new JSONObject(bridge.invoke("isAppExist", "{\"pkg\":\"no.such.app\"}", "cb1")).getString("responseCode"));
        assertEquals("-2", new JSONObject(bridge.invoke("noSuchMethod", "{}", "cb2")).getString("responseCode"));
        // Even the non-JSON argument "x" must still produce a reply with a height field.
        assertTrue(new JSONObject(bridge.invoke("getStatusBarHeight", "x", "cb3")).has("height"));

        // Sending onReceivedError for a main-frame request after initWebView must produce the
        // "fail " entry that is read at index 1.
        bridge.invoke("initWebView", "{}", "cb4");
        shadowOf(view.getWebView()).getWebViewClient().onReceivedError(view.getWebView(), request(url, true),
                new WebResourceError() {
                    public int getErrorCode() { return -2; }
                    public CharSequence getDescription() { return "host lookup"; }
                });
        bridge.invoke("closePage", "{}", "cb5");
        shadowOf(Looper.getMainLooper()).idle();
        // The close is processed through the main looper, so finishing and the close event are
        // only checked after idle.
        assertTrue(page.isFinishing());
        assertEquals("open", events.get(0));
        assertTrue(events.get(1), events.get(1).startsWith("fail "));
        assertEquals("close", events.get(2));
    }

    @Test
    public void opensAsFragmentWithBackNetworkAndPackageNotices() throws Exception {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        Fragment fragment = OfferwallHelper.getFragment(host);
        // commitNow attaches the fragment at once. The idle that follows runs whatever the
        // fragment posted, before the web view is looked up.
        host.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, fragment, HybridBaseFragment.TAG).commitNow();
        shadowOf(Looper.getMainLooper()).idle();

        HybridWebView view = sow.jsbridge.HybridUtils.findHybridWebView(host);
        WebView web = view.getWebView();
        assertTrue(shadowOf(web).getLastLoadedUrl().startsWith(server.url("/offerwall/")));
        // The outer fragment must hold a child fragment in the hybrid_web_view_fragment container.
        assertNotNull(host.getSupportFragmentManager().findFragmentByTag(HybridBaseFragment.TAG)
                .getChildFragmentManager().findFragmentById(com.brivatix.R.id.hybrid_web_view_fragment));

        HybridBaseFragment page = (HybridBaseFragment) fragment;
        // With no history the page leaves the back key alone. Once the shadow reports canGoBack it
        // takes the key, and onKeyDown consumes it with exactly one goBack.
        assertFalse(page.needInterruptBackKey());
        shadowOf(web).setCanGoBack(true);
        assertTrue(page.needInterruptBackKey());
        assertTrue(page.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertEquals(1, shadowOf(web).getGoBackInvocations());

        // Receivers run on the main looper, so each broadcast is followed by idle. Only the last
        // evaluated script is checked, so each assertion must directly follow its own broadcast.
        host.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shadowOf(web).getLastEvaluatedJavascript().contains("\"network_available\""));
        // The added package has to appear as a quoted string in the script the page evaluates.
        host.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.offer")));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shadowOf(web).getLastEvaluatedJavascript().contains("\"com.example.offer\""));
    }

    /** What the page's web view gets for url: the page the SDK fetched from the stand-in. */
    static String pageHtml(HybridWebView view, String url) throws Exception {
        // The loop polls up to 100 times at 50 ms, about five seconds. A null from
        // shouldInterceptRequest is taken to mean the page has not been fetched yet.
        WebResourceResponse response = null;
        for (int i = 0; i < 100 && response == null; i++) {
            Thread.sleep(50);
            response = shadowOf(view.getWebView()).getWebViewClient().shouldInterceptRequest(view.getWebView(), request(url, true));
        }
        assertNotNull("page not fetched", response);
        // The response stream is read to its end and decoded as UTF-8.
        return new String(response.getData().readAllBytes(), StandardCharsets.UTF_8);
    }

    /**
     * Builds a GET request for url with no headers, no gesture and no redirect. isForMainFrame
     * reports whatever mainFrame was passed.
     */
    public static WebResourceRequest request(String url, boolean mainFrame) {
        return new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(url); }
            public boolean isForMainFrame() { return mainFrame; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return false; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return Map.of(); }
        };
    }
}
