/*
 * Drives SANInterstitial and SANReward against ScriptedAd spots, whose outcome per spot id comes
 * from SCRIPT, to check the placement waterfall end to end. Each test resets ScriptedAd with a
 * layer config and, in some cases, extra control config, then loads through HostListener, which
 * records host callbacks as strings such as "loaded" or "error:<code>". Timing tests advance the
 * main looper's clock by fixed amounts to land just before or after a deadline. tearDown restores
 * the static registry, mediation mode and stats hook that single tests change.
 */
package com.brivatix.ads;

import static com.brivatix.ads.ScriptedAd.SCRIPT;
import static com.brivatix.ads.ScriptedAd.STARTED;
import static com.brivatix.ads.ScriptedAd.layer;
import static com.brivatix.ads.ScriptedAd.layers;
import static com.brivatix.ads.ScriptedAd.startedSpots;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.brivatix.ads.base.AdWrapper;
import com.brivatix.ads.base.IAdListener;
import com.brivatix.ads.base.IStats;
import com.brivatix.ads.core.AdCacheManager;
import com.brivatix.api.SanAdSdk;
import com.brivatix.mads.interstitial.MadsInterstitialAd;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import sow.an.AdClassRegistry;
import sow.stats.Stats;

/**
 * The placement waterfall as a host drives it through SANInterstitial / SANReward: layer order,
 * show and actions, funnel stats, capping, pacing, the load timeout, cache reuse and header bidding.
 */
@RunWith(RobolectricTestRunner.class)
public class PlacementLoadTest {
    /**
     * The Robolectric application context shared by every ad built in these tests.
     */
    final Context context = RuntimeEnvironment.getApplication();
    /**
     * Records host callbacks in order; load returns the first result, and next takes the following
     * one.
     */
    final ScriptedAd.HostListener host = new ScriptedAd.HostListener();
    /**
     * Funnel stats events collected by recordStats, in the order they arrive.
     */
    final List<String> events = new ArrayList<>();

    @After
    public void tearDown() {
        // Undoes the mediation test's registration of ScriptedAd as the interstitial class, so
        // later tests use the real one.
        AdClassRegistry.register("Mads" + AdFormat.INTERSTITIAL.getName(), MadsInterstitialAd.class.getName());
        SanAdSdk.manualSetIsMediationMode(false);
        Stats.setStats(null);
    }

    @Test
    public void rewardedLoadsInBidOrderThenShowsWithActionsAndFunnelStats() throws Exception {
        // Spots are listed in low, high, mid order with bids 10, 30 and 20, so the start order
        // checked below shows that loading sorts by bid.
        ScriptedAd.reset(context, "layer_config", layers(layer("p_reward", "s_low:10", "s_high:30", "s_mid:20")));
        recordStats();
        SCRIPT.put("s_high", "fail");
        SCRIPT.put("s_mid", "ok");
        SCRIPT.put("s_low", "ok");
        SANReward reward = new SANReward(context, "p_reward");

        assertEquals("loaded", host.load(reward));
        // s_high (30) fails, s_mid (20) loads, and s_low is never started because the waterfall
        // stops at the first fill.
        assertEquals(Arrays.asList("s_high", "s_mid"), startedSpots());
        assertTrue(reward.isAdReady());

        reward.show();
        // Index 1 is s_mid, the second ad started.
        ScriptedAd shown = STARTED.get(1);
        assertEquals(Arrays.asList("s_mid"), shown.shows);
        shown.notifyAdAction(IAdListener.AdAction.AD_ACTION_CLICKED);
        shown.notifyAdAction(IAdListener.AdAction.AD_ACTION_COMPLETE);
        shown.notifyAdAction(IAdListener.AdAction.AD_ACTION_CLOSED);
        assertEquals(Arrays.asList("impression", "clicked", "completed", "closed:true"), new ArrayList<>(host.events));
        // Closing the shown ad leaves the placement with nothing ready.
        assertFalse(reward.isAdReady());
        assertEquals(Arrays.asList("AD_StartLoad", "AD_RequestHandle", "AD_RequestHandleEX", "AD_ShowedEXS", "AD_Showed", "AD_Clicked", "AD_RewardedEX"), events);
    }

    @Test
    public void placementShowCapBlocksTheNextLoad() throws Exception {
        // Each of these three tests pairs one control config with the error expected on the second
        // load.
        assertSecondLoadFails("[{\"pid\":\"p\",\"p_c_s_d\":1}]", AdError.CAPPING_PLACEMENT_ERROR);
    }

    @Test
    public void placementShowPacingBlocksTheNextLoad() throws Exception {
        assertSecondLoadFails("[{\"pid\":\"p\",\"p_p_s\":60000}]", AdError.PACING_PLACEMENT_ERROR);
    }

    @Test
    public void spotLoadCapSkipsTheNetwork() throws Exception {
        assertSecondLoadFails("[{\"pid\":\"p\",\"s\":[{\"n_id\":\"testnet\",\"s_c_l_d\":1}]}]", AdError.CAPPING_SPOT_ERROR);
    }

    void assertSecondLoadFails(String control, AdError expected) throws Exception {
        // The control JSON is passed as the AD_C config next to the layer config.
        ScriptedAd.reset(context, "layer_config", layers(layer("p", "s1:10")), "AD_C", control);
        SCRIPT.put("s1", "ok");
        SANInterstitial interstitial = new SANInterstitial(context, "p");
        assertEquals("loaded", host.load(interstitial));
        interstitial.show();
        assertEquals("impression", host.next());

        // The second load fails with the expected error instead of loading a new ad.
        assertEquals("error:" + expected.getErrorCode(), host.load(new SANInterstitial(context, "p")));
        // Only the first load's ad ever started, so the second was stopped before reaching the
        // network.
        assertEquals(1, STARTED.size());
    }

    @Test
    public void hangingNetworkTimesOutAndTheNextOneLoads() throws Exception {
        // s_hang has no script entry and bids 20, above s_next's 10, so it is tried first and
        // never reports.
        ScriptedAd.reset(context, "layer_config", layers(layer("p_slow", "s_hang:20", "s_next:10")));
        SCRIPT.put("s_next", "ok");
        SANInterstitial interstitial = new SANInterstitial(context, "p_slow");
        interstitial.setAdLoadListener(host);
        interstitial.load();
        ScriptedAd.await(() -> STARTED.size() == 1);
        // A short real-time wait so work started off the main thread has queued its timers before
        // the looper clock moves.
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(59));
        // After 59 seconds nothing has reported, and at 61 seconds the load has moved on, so the
        // spot timeout lies between 59 and 61 seconds.
        assertTrue(host.events.isEmpty());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals("loaded", host.next());
        assertEquals(Arrays.asList("s_hang", "s_next"), startedSpots());
        // The hung spot ends with a timeout error recorded on its AdInfo.
        assertEquals(AdError.TIMEOUT_ERROR.getErrorCode(), STARTED.get(0).getAdInfo().adError.getErrorCode());
    }

    @Test
    public void cachedAdReturnsAtOnceWithoutLoading() throws Exception {
        ScriptedAd.reset(context, "layer_config", layers(layer("p_cache", "s1:10")));
        SCRIPT.put("s1", "ok");
        assertEquals("loaded", host.load(new SANInterstitial(context, "p_cache")));

        SANInterstitial again = new SANInterstitial(context, "p_cache");
        assertEquals("loaded", host.load(again));
        // The second placement object is served from the cache: no new ad started and the wrapper
        // is marked as a fast return.
        assertEquals(1, STARTED.size());
        assertTrue(again.getAdWrapper().isFastReturn());
    }

    @Test
    public void cacheHandsOutTheLowerLevelOfColdStartAds() throws Exception {
        ScriptedAd.reset(context);
        AdCacheManager cache = AdCacheManager.getInstance();
        // Level 1 is cached before level 0, so getting s0 back shows the lower level wins, not the
        // first one cached.
        for (int level = 1; level >= 0; level--) {
            AdInfo info = new AdInfo("p_level", "s" + level, "r");
            info.setNetworkId("testnet");
            info.setColdStart(true);
            info.setLevel(level);
            ScriptedAd ad = new ScriptedAd(context, "s" + level);
            ad.ready = true;
            cache.setCachedAd("p_level", new AdWrapper(info, ad));
        }
        assertEquals("s0", cache.getCachedAdByPlacementId("p_level").getSpotId());
    }

    @Test
    public void preloadAfterShownWaitsItsDelay() throws Exception {
        ScriptedAd.reset(context, "layer_config", layers(layer("p_after", "s1:10")));
        SCRIPT.put("s1", "ok");
        SANInterstitial interstitial = new SANInterstitial(context, "p_after");
        interstitial.setAdLoadListener(host);
        interstitial.preloadAfterShown(3000);
        // Nothing starts at 2900 ms of the 3000 ms delay, and the ad has loaded by 3100 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2900));
        assertTrue(STARTED.isEmpty());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals("loaded", host.next());
    }

    @Test
    public void loadWhileLoadingIsRejectedAndTheRunningLoadStillReports() throws Exception {
        ScriptedAd.reset(context, "layer_config", layers(layer("p_busy", "s1:10")));
        SCRIPT.put("s1", "ok");
        SANInterstitial interstitial = new SANInterstitial(context, "p_busy");
        interstitial.setAdLoadListener(host);
        interstitial.load();
        interstitial.load();
        // The second load is refused at once, before the first one finishes, and the first still
        // reports its own result afterwards.
        assertEquals("error:" + AdError.LOAD_TOO_FREQUENTLY.getErrorCode(), host.next());
        assertEquals("loaded", host.next());
    }

    @Test
    public void finishedFastLoadsDeadlineLeavesTheNextLoadRunning() throws Exception {
        ScriptedAd.reset(context, "layer_config", layers(layer("p_fast", "s_hang:20", "s_next:10").put("delay_time", 300)));
        SCRIPT.put("s_hang", "fail");
        SCRIPT.put("s_next", "fail");
        SANInterstitial interstitial = new SANInterstitial(context, "p_fast");
        interstitial.setAdLoadListener(host);
        // Both spots fail, so the fast load reports no fill well before its 3000 ms limit.
        interstitial.fastLoadInTime(3000);
        assertEquals("error:" + AdError.NO_FILL.getErrorCode(), host.next());

        // the next load waits on s_hang; the first load's 3 s deadline must not cancel it
        SCRIPT.put("s_hang", "hang");
        SCRIPT.put("s_next", "ok");
        interstitial.load();
        // Three starts: two from the fast load and s_hang again from the new load.
        ScriptedAd.await(() -> STARTED.size() == 3);
        Thread.sleep(400);
        // Four seconds passes the fast load's 3000 ms deadline but stays far below the spot
        // timeout seen above, so any event here could only come from that old deadline.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        // s_next has not started for the new load; it is still waiting on s_hang.
        assertEquals(Arrays.asList("s_hang", "s_next", "s_hang"), startedSpots());
        assertTrue(host.events.isEmpty());
    }

    @Test
    public void mediationCarriesHeaderBidsAndLoadsTheBestBid() throws Exception {
        // The anchor spot bids 5; hb_a and hb_b are header-bidding spots with no bid of their own.
        ScriptedAd.reset(context, "layer_config", layers(layer("p_hb", "anchor:5", "hb_a:0:hb", "hb_b:0:hb")));
        AdClassRegistry.register("Mads" + AdFormat.INTERSTITIAL.getName(), ScriptedAd.class.getName());
        SanAdSdk.manualSetIsMediationMode(true);
        // The anchor's script supplies the header bids: 20 for hb_a and 50 for hb_b.
        SCRIPT.put("anchor", "bids:hb_a=20,hb_b=50");
        SCRIPT.put("hb_a", "ok");
        SCRIPT.put("hb_b", "ok");
        SANInterstitial interstitial = new SANInterstitial(context, "p_hb");

        assertEquals("loaded", host.load(interstitial));
        // After the anchor, only the best bidder hb_b is started; hb_a at 20 is never tried.
        assertEquals(Arrays.asList("anchor", "hb_b"), startedSpots());
        // The anchor's AdInfo carries both header-bid spots as passenger params, in layer order.
        JSONArray passengers = new JSONArray(STARTED.get(0).getAdInfo().getPassengerHBParams());
        assertEquals("hb_a", passengers.getJSONObject(0).getString("placement_id"));
        assertEquals("hb_b", passengers.getJSONObject(1).getString("placement_id"));
        assertEquals(50, interstitial.getAdWrapper().getBid());
    }

    void recordStats() {
        // Only onEvent records anything; the other stats channels are left empty.
        Stats.setStats(new IStats() {
            @Override
            public void onEvent(Context context, String placement, HashMap<String, String> args) {
                // only the funnel: a config pull that an earlier test started may still report
                if (placement.startsWith("AD_")) {
                    events.add(placement);
                }
            }

            @Override
            public void onRandomEvent(Context context, String placement, HashMap<String, String> args) {
            }

            @Override
            public void onHighRandomEvent(Context context, String placement, HashMap<String, String> args) {
            }

            @Override
            public void onSpecialEvent(Context context, String placement, HashMap<String, String> args, Class<?> stat) {
            }
        });
    }
}
