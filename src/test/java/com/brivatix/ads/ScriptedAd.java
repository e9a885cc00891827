/*
 * Runs a fake ad network that the registry instantiates by class name for every ad format,
 * answering each spot by its entry in the shared SCRIPT map. Every innerLoad call records its
 * instance in STARTED, sleeps about 100 ms, then succeeds, fails with NO_FILL, or stays silent.
 * Tests call reset first to clear that shared state and the SDK singletons and to write cloud
 * config pairs, often built with layer and layers. They then drive hosts through HostListener,
 * whose next and load wait on the main looper with await.
 */
package com.brivatix.ads;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.brivatix.ads.base.AdWrapper;
import com.brivatix.ads.base.BannerAdWrapper;
import com.brivatix.ads.base.FullScreenAdWrapper;
import com.brivatix.ads.base.IAdListener;
import com.brivatix.ads.base.IBannerAd;
import com.brivatix.ads.base.IFullScreenAd;
import com.brivatix.ads.base.SANBaseAd;
import com.brivatix.ads.core.AdCacheManager;
import com.brivatix.ads.core.AdLoaderManagerFactory;
import com.brivatix.ads.core.SANAd;
import com.brivatix.api.SanAdSdk;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.function.BooleanSupplier;

import org.json.JSONArray;
import org.json.JSONObject;

import sow.an.AdClassRegistry;
import sow.an.LayerAdLoader;
import sow.bidding.BidRegistry;
import sow.bidding.HBConfig;
import sow.manager.CloudConfig;
import sow.offerwall.AppContext;
import sow.recorder.AdCounter;

/**
 * Test network "testnet": a loader the registry creates by reflection like any network's, answering
 * each spot as SCRIPT says ("ok", "fail", "hang", or "bids:spot=price,..." which hands the bids on
 * and then fails) about 100 ms after it is asked. Also the tests' shared setup and listeners.
 */
public class ScriptedAd extends SANBaseAd implements IBannerAd, IFullScreenAd {
    /**
     * Spot id to script; a spot with no entry behaves as "hang".
     */
    public static final Map<String, String> SCRIPT = new ConcurrentHashMap<>();
    /**
     * Every instance whose innerLoad ran, in start order; a copy-on-write list, so tests can
     * iterate it while loads append.
     */
    public static final List<ScriptedAd> STARTED = new CopyOnWriteArrayList<>();
    /**
     * Spot ids of each show call, in order.
     */
    public final List<String> shows = new ArrayList<>();
    /**
     * Becomes true only on the "ok" path, and isAdReady reports it.
     */
    public boolean ready;
    /**
     * Created on the first getAdView call and then reused, so tests can compare it by identity.
     */
    public TextView view;

    public ScriptedAd(Context context, String spotId) {
        super(context, spotId, null);
    }

    @Override
    public void innerLoad() {
        // Added before the script is read, so "hang" and "fail" spots are recorded too.
        STARTED.add(this);
        String script = SCRIPT.getOrDefault(getSpotId(), "hang");
        try {
            // Every script, including "hang", waits about 100 ms on the calling thread before
            // answering.
            Thread.sleep(100);
            // For example "bids:s1=0.5,s2=1.2" makes two HBConfig entries, placement s1 price
            // "0.5" and s2 price "1.2", handed to BidRegistry; the script then falls through to
            // NO_FILL.
            if (script.startsWith("bids:")) {
                List<HBConfig> bids = new ArrayList<>();
                for (String bid : script.substring(5).split(",")) {
                    String[] parts = bid.split("=");
                    bids.add(new HBConfig(new JSONObject().put("placement_id", parts[0]).put("price", parts[1])));
                }
                BidRegistry.getInstance().notifyBidUpdated(bids);
            }
        } catch (Exception e) {
            // Checked failures, from the interrupted sleep or the JSON building, become unchecked
            // so innerLoad keeps its signature.
            throw new IllegalStateException(e);
        }
        if (script.equals("ok")) {
            ready = true;
            // The wrapper type follows the format in AdInfo, so this one class serves banner and
            // full-screen placements.
            onAdLoaded(getAdFormat() == AdFormat.BANNER ? new BannerAdWrapper(getAdInfo(), this) : new FullScreenAdWrapper(getAdInfo(), this));
        } else if (!script.equals("hang")) {
            onAdLoadError(AdError.NO_FILL);
        }
    }

    @Override
    public void show() {
        shows.add(getSpotId());
        // Each show records the spot and reports one impression to the action listener.
        notifyAdAction(IAdListener.AdAction.AD_ACTION_IMPRESSION);
    }

    @Override
    public View getAdView() {
        if (view == null) {
            view = new TextView(getContext());
            view.setText(getSpotId());
        }
        return view;
    }

    @Override
    public AdSize getAdSize() {
        return AdSize.BANNER;
    }

    @Override
    public String getTrackKey() {
        return "";
    }

    @Override
    public String getNetworkId() {
        // Matches the "testnet" prefix that reset registers this class under.
        return "testnet";
    }

    @Override
    public AdFormat getAdFormat() {
        return getAdInfo().getAdFormat();
    }

    @Override
    public boolean isAdReady() {
        return ready;
    }

    /** Fresh SDK state for a test: the SDK started, the engine's singletons, the scripts and the config. */
    public static void reset(Context context, String... config) throws Exception {
        SanAdSdk.init(context);
        AppContext.set(context);
        // The engine's instances and cached loaders are dropped, so counts and loaders from
        // earlier tests do not carry over.
        AdCounter.instance = null;
        AdCacheManager.instance = null;
        LayerAdLoader.getInstance().mCaches.clear();
        AdLoaderManagerFactory.managerCache.clear();
        SCRIPT.clear();
        STARTED.clear();
        for (AdFormat format : AdFormat.values()) {
            // Registers "testnet" plus each format's name, so the registry creates this class for
            // any testnet layer item of any format.
            AdClassRegistry.register("testnet" + format.getName(), ScriptedAd.class.getName());
        }
        // config is read as key, value pairs; an odd count throws on the last key.
        for (int i = 0; i < config.length; i += 2) {
            CloudConfig.setConfig(context, config[i], config[i + 1]);
        }
    }

    /** A layer_config entry for pid whose items are "spot:bid" of testnet; "spot:bid:hb" marks header bidding. */
    public static JSONObject layer(String pid, String... items) throws Exception {
        JSONArray networks = new JSONArray();
        for (String item : items) {
            // "b1:10" becomes {"name":"testnet","identity":"b1","bid":10}; the spot name "anchor"
            // selects adshonor instead. bid must parse as a long, and any third part, whatever its
            // text, adds "hb":1.
            String[] parts = item.split(":");
            JSONObject network = new JSONObject().put("name", parts[0].equals("anchor") ? "adshonor" : "testnet")
                    .put("identity", parts[0]).put("bid", Long.parseLong(parts[1]));
            networks.put(parts.length > 2 ? network.put("hb", 1) : network);
        }
        return new JSONObject().put("pos_id", pid).put("network_config", networks);
    }

    public static String layers(JSONObject... layers) {
        // Returns the JSON text form, ready to be passed as the layer_config value to reset.
        return new JSONArray(java.util.Arrays.asList(layers)).toString();
    }

    public static List<String> startedSpots() {
        List<String> spots = new ArrayList<>();
        for (ScriptedAd ad : STARTED) {
            spots.add(ad.getSpotId());
        }
        return spots;
    }

    /** Runs the main looper until the condition holds, for at most five seconds. */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        // At most 250 rounds of 20 ms, about five seconds; on timeout it returns quietly and the
        // caller's assertion fails.
        for (int i = 0; i < 250 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // One last idle runs main-thread work even when the condition already held on entry.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The host's listeners: every result and action, in order, as "loaded", "error:<code>", "impression" ... */
    public static class HostListener implements IAdListener.AdLoadListener, IAdListener.AdActionListener {
        /**
         * A blocking queue, because callbacks may arrive on a thread other than the test's.
         */
        public final BlockingQueue<String> events = new LinkedBlockingQueue<>();

        public String next() throws InterruptedException {
            await(() -> !events.isEmpty());
            // poll returns null if nothing arrived within about five seconds.
            return events.poll();
        }

        /**
         * Both listeners are set before load so no early callback is missed; only the first event
         * is returned, and later ones stay queued.
         */
        public String load(SANAd ad) throws InterruptedException {
            ad.setAdLoadListener(this);
            ad.setAdActionListener(this);
            ad.load();
            return next();
        }

        @Override
        public void onAdLoaded(SANAd ad) {
            events.add("loaded");
        }

        @Override
        public void onAdLoadError(AdError adError) {
            events.add("error:" + adError.getErrorCode());
        }

        @Override
        public void onAdImpression() {
            events.add("impression");
        }

        @Override
        public void onAdClicked() {
            events.add("clicked");
        }

        @Override
        public void onAdCompleted() {
            events.add("completed");
        }

        @Override
        public void onAdClosed(boolean hasRewarded) {
            events.add("closed:" + hasRewarded);
        }

        @Override
        public void onAdImpressionError(AdError adError) {
            events.add("impressionError:" + adError.getErrorCode());
        }
    }
}
