/*
 * Each test builds an AdData with one click track URL and one effect track URL on a StandInServer,
 * calls ActionTrigger.performClick with a Handler that records each message's what code, then
 * checks which activity was started and which pings arrived. Starting activities and sending pings
 * happen asynchronously, so awaitStarted runs the main looper and polls the shadow application for
 * a started intent, while awaitHit polls the server's hit list. The cases are a deep link no app
 * can open, a deep link an installed app resolves, and a store action whose product details are
 * saved in AppInfoStore.
 */
package sow.action;

import static com.brivatix.api.SdkTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import org.robolectric.RuntimeEnvironment;

import com.brivatix.mads.webview.WebViewActivity;
import com.brivatix.standin.StandInServer;
import com.brivatix.standin.TrackServer;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import sow.ad.AdData;
import sow.app.AppInfoStore;
import sow.offerwall.AppContext;

/** A tap on an ad through ActionTrigger, the way a banner or a full-screen page starts it. */
@RunWith(RobolectricTestRunner.class)
public class ClickChainTest {
    Application app;
    StandInServer server;
    /**
     * Filled only on the main thread by handler, in the order the what codes arrive.
     */
    final List<Integer> messages = new ArrayList<>();
    /**
     * Bound to the main looper, so messages posted to it are only handled when that looper is
     * idled, as awaitStarted does.
     */
    final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            messages.add(msg.what);
        }
    };

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        AppContext.set(app);
        // Activities that earlier tests left running are not this app's.
        com.brivatix.ads.CommonActivityLifecycle.INSTANCE = null;
        server = new StandInServer();
        TrackServer.install(server);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    AdData ad(JSONObject extra) throws Exception {
        JSONObject json = new JSONObject().put("ad_id", "a1").put("cid", "c1")
                .put("click_track_urls", new JSONArray().put(server.url("/track/click1")))
                .put("effect_track_urls", new JSONArray().put(server.url("/track/effect?t={EFFECT_TYPE}")));
        // Copies each key of extra over the base fields, so a test can add fields or replace
        // ad_id, cid or the track URLs.
        for (java.util.Iterator<String> keys = extra.keys(); keys.hasNext(); ) {
            String key = keys.next();
            json.put(key, extra.get(key));
        }
        AdData adData = new AdData(json);
        adData.setPlacementId("p1");
        return adData;
    }

    Intent awaitStarted() throws Exception {
        // Polls up to 100 times with 50 ms sleeps, about five seconds, then gives up with null.
        for (int i = 0; i < 100; i++) {
            // Idling runs work the click posted to the main thread before checking whether an
            // activity was started.
            shadowOf(Looper.getMainLooper()).idle();
            // Each started intent is handed out once, so a later call returns only a newer start
            // or null.
            Intent intent = shadowOf(app).getNextStartedActivity();
            if (intent != null) {
                return intent;
            }
            Thread.sleep(50);
        }
        return null;
    }

    void awaitHit(String uri) throws Exception {
        await(uri, () -> server.hits().stream().anyMatch(hit -> hit.uri.equals(uri)));
    }

    @Test
    public void deepLinkWithoutAppFallsBackToResolvedLandingPage() throws Exception {
        // The landing page is a /click/c1 URL carrying the real page URL-encoded in its to
        // parameter; the assertion below expects WebViewActivity to get that inner page, not the
        // wrapping URL.
        String landing = server.url("/landing/1");
        AdData adData = ad(new JSONObject().put("deeplink_url", "exampleapp://open/1")
                .put("landing_page", server.url("/click/c1?to=" + URLEncoder.encode(landing, "UTF-8"))));

        new ActionTrigger(adData, handler).performClick(app, null);

        Intent intent = awaitStarted();
        assertNotNull(intent);
        assertEquals(WebViewActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(landing, intent.getStringExtra("url"));
        assertTrue(messages.contains(4));
        awaitHit("/track/click1");
        // The {EFFECT_TYPE} placeholder is filled with 0 on this path, while the store action in
        // the last test fills 1.
        awaitHit("/track/effect?t=0");
    }

    @Test
    public void deepLinkOpensInstalledApp() throws Exception {
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse("exampleapp://open/1"));
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = "com.example.app";
        info.activityInfo.name = "Main";
        // Registers a resolver for exactly this VIEW intent, so the package manager finds an app
        // for the deep link.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(view, info);
        AdData adData = ad(new JSONObject().put("deeplink_url", "exampleapp://open/1")
                .put("landing_page", server.url("/landing/1")));

        new ActionTrigger(adData, handler).performClick(app, null);

        Intent intent = awaitStarted();
        assertEquals(Uri.parse("exampleapp://open/1"), intent.getData());
        assertTrue(intent.getBooleanExtra("need_safe", false));
        // A second poll, about five seconds long, finding nothing shows that only the app was
        // started and no WebView fallback followed.
        assertNull(awaitStarted());
        awaitHit("/track/click1");
    }

    @Test
    public void marketActionOpensStoreAndKeepsProductForInstallReport() throws Exception {
        // action_type 1 with a store page as landing page takes the store path; passenger_hb is a
        // JSON array kept as a plain string.
        AdData adData = ad(new JSONObject().put("action_type", 1)
                .put("landing_page", "https://play.google.com/store/apps/details?id=com.example.app")
                .put("product_info", new JSONObject().put("packagename", "com.example.app"))
                .put("passenger_hb", "[{\"pos_id\":\"p2\"}]"));

        new ActionTrigger(adData, handler).performClick(app, null);

        Intent intent = awaitStarted();
        assertEquals(Uri.parse("https://play.google.com/store/apps/details?id=com.example.app"), intent.getData());
        // The entry is keyed by the packagename from product_info and carries the ad id and the
        // passenger_hb string unchanged, for a later install report.
        assertEquals("a1", AppInfoStore.get(app, "com.example.app").adId);
        assertEquals("[{\"pos_id\":\"p2\"}]", AppInfoStore.get(app, "com.example.app").passengerHBParams);
        awaitHit("/track/effect?t=1");
    }
}
