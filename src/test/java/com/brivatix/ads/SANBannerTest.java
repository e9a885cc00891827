/*
 * Loads a banner placement whose only layer item is testnet spot b1, checks that the host's size
 * request and the network's view reach the banner's controller view, and checks that a show is
 * counted at load. It then attaches that view to the activity and advances the main looper past
 * the refresh interval. That makes a second network ad replace the first inside the same
 * controller.
 */
package com.brivatix.ads;

import static com.brivatix.ads.ScriptedAd.SCRIPT;
import static com.brivatix.ads.ScriptedAd.STARTED;
import static com.brivatix.ads.ScriptedAd.layer;
import static com.brivatix.ads.ScriptedAd.layers;
import static com.brivatix.api.SdkTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.brivatix.mads.banner.BannerViewController;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import sow.recorder.AdCounter;

/**
 * A host's banner: load, the view it adds to its layout, the impression it counts, and the
 * auto-refresh while the banner is on screen.
 */
@RunWith(RobolectricTestRunner.class)
public class SANBannerTest {

    @Test
    public void loadedBannerShowsInItsViewAndRefreshesWhileVisible() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // One layer for p_banner with spot b1 bid 10; refresh is switched on with a 5000 ms
        // interval, which the idleFor below must exceed.
        ScriptedAd.reset(activity.getApplication(), "layer_config", layers(layer("p_banner", "b1:10")),
                "banner_refresh_on", "true", "banner_refresh_interval", "5000");
        // With "ok", b1's loader reports loaded about 100 ms after innerLoad starts.
        SCRIPT.put("b1", "ok");
        ScriptedAd.HostListener host = new ScriptedAd.HostListener();
        SANBanner banner = new SANBanner(activity, "p_banner");
        banner.setAdSize(AdSize.MEDIUM_RECTANGLE);

        // load blocks in next() until the first event; any other first event fails here.
        assertEquals("loaded", host.load(banner));
        // The size set on SANBanner reaches the network ad's AdInfo, although ScriptedAd.getAdSize
        // itself always answers BANNER.
        assertEquals(AdSize.MEDIUM_RECTANGLE, STARTED.get(0).getAdInfo().getAdSize());
        View adView = banner.getAdView();
        assertSame(BannerViewController.class, adView.getClass());
        // The controller holds the network's TextView as its first child, the same instance
        // ScriptedAd.getAdView returns.
        assertSame(STARTED.get(0).view, ((ViewGroup) adView).getChildAt(0));
        // The daily show count is already 1 right after load, before the view is on screen.
        assertEquals(1, AdCounter.getInstance(activity).getPlacementShowDailyCount("p_banner"));

        FrameLayout root = new FrameLayout(activity);
        activity.setContentView(root);
        root.addView(adView);
        // 5100 ms passes the 5000 ms interval once, with the view now attached to a window.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5100));
        // Refresh must start a second ScriptedAd and swap its view into the same controller.
        await("the refreshed banner in the view", () -> STARTED.size() == 2 && ((ViewGroup) adView).getChildAt(0) == STARTED.get(1).view);
    }
}
