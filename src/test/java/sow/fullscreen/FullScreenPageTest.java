/*
 * Builds an interstitial ad from JSON with a 2 s countdown and URLs on a local server. It starts
 * the full-screen activity through its static start method and rebuilds the activity from the
 * intent that call recorded. Listener callbacks are collected in order in events. Source type 5
 * gives a single-image page with a skip countdown and a close button shown afterwards, and type 2
 * gives a standard page with title, subtitle and an install button. A jstag creative gives a web
 * page that loads its tag and treats a navigation after load as a click that finishes the
 * activity.
 */
package sow.fullscreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivatix.R;
import com.brivatix.ads.AdError;
import com.brivatix.ads.AdFormat;
import com.brivatix.mads.FullScreenActivity;
import com.brivatix.mads.view.TextProgress;
import com.brivatix.standin.StandInServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import sow.ad.AdData;
import sow.ad.FullScreenAd;
import sow.ad.InterstitialAdListener;
import sow.loader.AdResponse;
import sow.offerwall.AppContext;

/**
 * Full-screen pages shown by the Mads full-screen activity: the page its source type names, its
 * countdown, close button and click.
 */
@RunWith(RobolectricTestRunner.class)
public class FullScreenPageTest {
    StandInServer server;
    final List<String> events = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        // Activities that earlier tests left running are not this app's.
        com.brivatix.ads.CommonActivityLifecycle.INSTANCE = null;
        AppContext.set(RuntimeEnvironment.getApplication());
        server = new StandInServer();
        // Every /t/ path answers 200 with plain text, covering the image, icon, landing and tag
        // URLs alike.
        server.route("/t/", hit -> StandInServer.Answer.text(200, "text/plain", "ok"));
    }

    @After
    public void tearDown() {
        server.stop();
    }

    FullScreenActivity show(int sourceType) throws Exception {
        // Only the source type varies; the image URL points at the local server.
        return show("{type:'image', source_type:" + sourceType + ", image_url:'" + server.url("/t/page.png") + "'}");
    }

    FullScreenActivity show(String creative) throws Exception {
        JSONObject json = new JSONObject("{ad_id:'8001', cid:'c8001', title:'Page Game', content:'Tap to play', cta:'Install',"
                + "countdown:2, landing_page:'" + server.url("/t/landing") + "', icon_url:'" + server.url("/t/icon.png") + "',"
                + "creative:" + creative + "}");
        FullScreenAd ad = new FullScreenAd();
        // Only show errors, shown, click, complete and close are recorded; load callbacks are left
        // empty.
        ad.init(new AdResponse("p8001", new AdData(json)), new InterstitialAdListener() {
            public void onAdLoaded() {
            }

            public void onAdLoadError(AdError error) {
            }

            public void onAdShowError(AdError error) {
                events.add("showError");
            }

            public void onAdShown() {
                events.add("shown");
            }

            public void onAdClicked() {
                events.add("clicked");
            }

            public void onAdCompleted() {
                events.add("completed");
            }

            public void onAdClosed() {
                events.add("closed");
            }
        });
        ad.setAdFormat(AdFormat.INTERSTITIAL);
        Application app = RuntimeEnvironment.getApplication();
        // start does not launch anything under Robolectric, only records the intent. The activity
        // is therefore built from that intent and driven to resumed by hand.
        FullScreenActivity.start(app, ad);
        Intent intent = shadowOf(app).getNextStartedActivity();
        return Robolectric.buildActivity(FullScreenActivity.class, intent).setup().get();
    }

    void waitFor(String event) throws InterruptedException {
        // Polls up to 100 times with 20 ms sleeps, about 2 s in all, idling the main looper each
        // round so posted callbacks run. If the event never arrives it returns quietly and leaves
        // the failure to the assertions.
        for (int i = 0; i < 100 && !events.contains(event); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    @Test
    public void singleImagePageCountsDownThenCloses() throws Exception {
        FullScreenActivity activity = show(5);
        assertTrue(activity.page instanceof SingleImagePage);
        ViewGroup foreground = activity.findViewById(R.id.fl_foreground);
        assertTrue(foreground.getChildAt(0) instanceof ImageView);
        TextView count = activity.findViewById(R.id.tv_count);
        // A countdown of 2 gives "Skip in 2 s" while the close button stays hidden.
        assertEquals("Skip in 2 s", count.getText().toString());
        View close = activity.findViewById(R.id.iv_close);
        assertEquals(View.GONE, close.getVisibility());
        // After 2 s of looper time the countdown ends, so close appears and the count hides.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(View.VISIBLE, close.getVisibility());
        assertEquals(View.GONE, count.getVisibility());
        foreground.performClick();
        waitFor("clicked");
        close.performClick();
        assertTrue(activity.isFinishing());
        // No closed event has been recorded at this point, so the list holds only shown and
        // clicked.
        assertEquals(List.of("shown", "clicked"), events);
    }

    @Test
    public void standardPageShowsTheAdAndItsButtonClicks() throws Exception {
        FullScreenActivity activity = show(2);
        assertEquals("Page Game", ((TextView) activity.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("Tap to play", ((TextView) activity.findViewById(R.id.tv_sub_title)).getText().toString());
        TextProgress button = activity.findViewById(R.id.tp_button);
        assertEquals("Install", button.getButtonText());
        button.performClick();
        waitFor("clicked");
        assertEquals(List.of("shown", "clicked"), events);
    }

    @Test
    public void webPageLoadsItsTagAndANavigationAfterLoadIsAClick() throws Exception {
        String tag = server.url("/t/page.html");
        FullScreenActivity activity = show("{type:'jstag', js_tag:'" + tag + "'}");
        assertTrue(activity.page instanceof sdk.fullscreen.WebFullScreenView);
        android.webkit.WebView web = (android.webkit.WebView) ((ViewGroup) activity.findViewById(R.id.fl_foreground)).getChildAt(0);
        // The tag loads after a posted step, so the loop idles until the web view reports a loaded
        // URL or about 2 s pass.
        for (int i = 0; i < 100 && shadowOf(web).getLastLoadedUrl() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertEquals(tag, shadowOf(web).getLastLoadedUrl());
        android.webkit.WebViewClient client = shadowOf(web).getWebViewClient();
        // Before the page finishes loading, a redirect is not overridden and loads in the web
        // view.
        assertTrue(!client.shouldOverrideUrlLoading(web, server.url("/t/redirect")));
        client.onPageFinished(web, tag);
        // After onPageFinished, a navigation is taken over as a click, and the activity finishes.
        assertTrue(client.shouldOverrideUrlLoading(web, server.url("/t/landing")));
        assertTrue(activity.isFinishing());
    }
}
