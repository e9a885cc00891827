/*
 * Tests the banner, interstitial, rewarded and native formats against a StandInServer with
 * AdServer installed, whose URL is set as mads_ad_host. load builds an AdInfo from the spot id and
 * attaches listeners that write each callback as a string into events. It starts the load and
 * waits for the first event, which must be "loaded" and is then removed. Tests then check the
 * ordered list of show-time callbacks and the tracker and creative requests recorded in the
 * server's hits. show runs a full-screen ad through FullScreenActivity, built from the Intent the
 * ad started.
 */
package com.brivatix.mads;

import static com.brivatix.api.SdkTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.brivatix.ads.AdError;
import com.brivatix.ads.AdFormat;
import com.brivatix.ads.AdInfo;
import com.brivatix.ads.base.AdWrapper;
import com.brivatix.ads.base.IAdListener;
import com.brivatix.ads.base.SANBaseAd;
import com.brivatix.mads.banner.AdView;
import com.brivatix.mads.banner.MadsBannerAd;
import com.brivatix.mads.base.BaseMadsAd;
import com.brivatix.mads.interstitial.MadsInterstitialAd;
import com.brivatix.mads.nativead.MadsNativeAd;
import com.brivatix.mads.rewarded.MadsRewardedAd;
import com.brivatix.standin.AdServer;
import com.brivatix.standin.StandInServer;

import java.time.Duration;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import sow.manager.CloudConfig;
import sow.offerwall.AppContext;

/**
 * The own network's ads, created and loaded the way the placement engine does (constructor
 * (Context, spot id), then load(AdInfo)), from the stand-in ad server, then shown.
 */
@RunWith(RobolectricTestRunner.class)
public class MadsAdsTest {
    Application app;
    StandInServer server;
    /**
     * Both listeners write to this list, and its order is what the tests assert. The copy-on-write
     * list accepts appends from any thread.
     */
    final List<String> events = new CopyOnWriteArrayList<>();

    @Before
    public void setUp() throws Exception {
        // Activities that earlier tests left running are not this app's.
        com.brivatix.ads.CommonActivityLifecycle.INSTANCE = null;
        app = RuntimeEnvironment.getApplication();
        AppContext.set(app);
        server = new StandInServer();
        AdServer.install(server);
        // The config value is built with JSONObject, so the URL is JSON-escaped.
        CloudConfig.setConfig(app, "san_urls", new JSONObject().put("mads_ad_host", server.url("/mads/ads")).toString());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    <T extends BaseMadsAd> T load(T ad, AdFormat format) throws InterruptedException {
        // The spot id fills both id arguments. For example, spot "1001" gives AdInfo("1001",
        // "1001", "r1").
        AdInfo info = new AdInfo(ad.getSpotId(), ad.getSpotId(), "r1");
        info.setAdFormat(format);
        ad.setAdLoadListener(new IAdListener.AdLoadInnerListener() {
            public void onAdLoaded(AdWrapper adWrapper) {
                events.add("loaded");
            }

            public void onAdLoadError(AdError adError) {
                events.add("loadError " + adError);
            }
        });
        ad.setAdActionListener(new IAdListener.AdActionListener() {
            public void onAdImpression() {
                events.add("impression");
            }

            public void onAdClicked() {
                events.add("clicked");
            }

            public void onAdCompleted() {
                events.add("completed");
            }

            public void onAdClosed(boolean hasRewarded) {
                events.add("closed " + hasRewarded);
            }

            public void onAdImpressionError(AdError adError) {
                events.add("impressionError " + adError);
            }
        });
        // await ends as soon as any event arrives. A load error also ends the wait, and the next
        // line then fails with the "loadError ..." text as the actual value.
        ad.load(info);
        await("the load result", () -> !events.isEmpty());
        // remove(0) drops the load result, so each test's list starts at the first show-time
        // callback.
        assertEquals("loaded", events.remove(0));
        return ad;
    }

    @Test
    public void bannerShowsImageAndLogoReportsImpressionAndClick() throws Exception {
        // A separate, never-loaded instance is checked, so the banner loaded below starts fresh.
        assertTrue("not ready before its first load", !new MadsBannerAd(app, "1001").isAdReady());
        MadsBannerAd banner = load(new MadsBannerAd(app, "1001"), AdFormat.BANNER);
        assertTrue(banner.isAdReady());
        AdView view = (AdView) banner.getAdView();
        // The banner view must hold two children. Child 0 is the one clicked later.
        assertEquals(2, view.getChildCount());
        Robolectric.buildActivity(Activity.class).setup().get().setContentView(view);
        // the impression counts once the banner has been visible long enough
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(List.of("impression"), events);
        // Tracker and creative requests reach the server asynchronously, so the test waits for
        // them in hits. The expected query pairs ad 5001 with pid 1001.
        await("the impression tracker", () -> server.hits().toString().contains("/mads/track/imp?ad=5001&pid=1001"));
        view.getChildAt(0).performClick();
        await("the click", () -> events.contains("clicked"));
        await("the banner image", () -> server.hits().toString().contains("/mads/creative/banner.png"));
        // After destroy the banner must report that it is not ready.
        banner.destroy();
        assertTrue(!banner.isAdReady());
    }

    /**
     * show only starts an activity, so the Intent is taken from the shadow and FullScreenActivity
     * is built from it. Four seconds of looper time let the ad run. pause, stop and destroy then
     * drive the close that produces the closed event.
     */
    FullScreenActivity show(SANBaseAd ad) {
        ((com.brivatix.ads.base.IFullScreenAd) ad).show();
        Intent intent = shadowOf(app).getNextStartedActivity();
        ActivityController<FullScreenActivity> controller = Robolectric.buildActivity(FullScreenActivity.class, intent).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        controller.pause().stop().destroy();
        return controller.get();
    }

    @Test
    public void interstitialShowsInFullScreenActivityAndCloses() throws Exception {
        MadsInterstitialAd ad = load(new MadsInterstitialAd(app, "1002"), AdFormat.INTERSTITIAL);
        assertTrue(ad.isAdReady());
        show(ad);
        // The interstitial closes with false. The rewarded test, run for the same time, expects
        // completed and then closed true.
        assertEquals(List.of("impression", "closed false"), events);
    }

    @Test
    public void rewardedEarnsItsRewardAfterTheCountdown() throws Exception {
        MadsRewardedAd ad = load(new MadsRewardedAd(app, "1003"), AdFormat.REWARDED_AD);
        show(ad);
        assertEquals(List.of("impression", "completed", "closed true"), events);
    }

    @Test
    public void nativeAdGivesItsContentReportsImpressionOnceAndRegistersClicks() throws Exception {
        MadsNativeAd ad = load(new MadsNativeAd(app, "1004"), AdFormat.NATIVE);
        // Title, call to action and poster URL come from what the server answered for spot 1004.
        assertEquals("Native Game", ad.getTitle());
        assertEquals("Play", ad.getCallToAction());
        assertTrue(ad.getPosterUrl().endsWith("/mads/creative/native.png"));
        TextView cta = new TextView(app);
        // prepare is called twice, two seconds apart, to show that a second registration does not
        // add an impression.
        ad.prepare(cta, Collections.<View>singletonList(cta), null);
        Robolectric.buildActivity(Activity.class).setup().get().setContentView(cta);
        // the impression counts once the rendered view has been visible long enough, once per ad
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        ad.prepare(cta, Collections.<View>singletonList(cta), null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        String imp = "/mads/track/imp?ad=5004&pid=1004";
        await("the impression tracker", () -> server.hits().toString().contains(imp));
        // Hits are matched by substring, so a second impression request for ad 5004, pid 1004,
        // would make the count 2.
        assertEquals(1, server.hits().stream().filter(hit -> hit.toString().contains(imp)).count());
        cta.performClick();
        await("the click", () -> events.contains("clicked"));
        // The whole list is compared, so an extra impression callback arriving with the click
        // would fail here.
        assertEquals(List.of("impression", "clicked"), events);
    }
}
