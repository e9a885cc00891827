package com.brivatix.api;

import static com.brivatix.api.SdkTestSupport.await;
import static com.brivatix.api.SdkTestSupport.events;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.util.Pair;

import com.brivatix.ads.base.ICloudConfigListener;
import com.brivatix.ads.core.AdLoaderManagerFactory;
import com.brivatix.ads.core.AdMediationModeLoaderManager;
import com.brivatix.ads.core.ConfigManager;
import com.brivatix.common.stats.receiver.GlobalReceiver;
import com.brivatix.standin.AdServer;
import com.brivatix.standin.StandInServer;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import sow.location.TestLocation;
import sow.manager.CloudConfig;
import sow.offerwall.AppContext;
import sow.service.AdManager;

/** SDK init in each of its forms, against the stand-in config server, and the settings API. */
@RunWith(RobolectricTestRunner.class)
public class SanAdSdkTest {
    @Rule
    public final SdkTestSupport sdk = new SdkTestSupport();
    StandInServer server;
    Application app;

    @Before
    public void setUp() {
        server = sdk.server;
        app = sdk.app;
        AdServer.install(server);
    }

    @Test
    public void initPullsTheConfigOnAppInitAndTracksTheApp() throws Exception {
        // Plain init alone starts an asynchronous pull under portal app_init.
        SanAdSdk.init(app);
        assertTrue(SanAdSdk.hasInitialized());
        assertSame(app, AppContext.get());
        await("app_init config pull", () -> !events("CFG_PullResult").isEmpty());
        assertEquals("10000", events("CFG_PullResult").get(0).get("result"));
        assertEquals("app_init", events("CFG_PullResult").get(0).get("portal"));
        assertEquals("standin-1", ConfigManager.getConfigVersion());
        assertEquals(5, new JSONArray(CloudConfig.getString(app, "layer_config")).length());
        assertEquals(server.url("/offerwall/index.html"), CloudConfig.getString(app, "ow_key_url"));

        Robolectric.buildActivity(Activity.class).setup();
        // The stats receiver is expected only once the first activity is created, not at init.
        assertNotNull("the first activity registers the system-broadcast stats", GlobalReceiver.instance);
    }

    @Test
    public void explicitInitAfterAutoInitSyncsIntoTheHostsStore() throws Exception {
        SanAdSdk.init(app, true);
        // Waits until the auto-init pull has finished and syncing is false, so the next init
        // starts a fresh pull.
        await("auto init pull", () -> events("CFG_PullResult").size() == 1 && !ConfigManager.syncing.get());
        MapStore hostStore = new MapStore();
        hostStore.setConfig(app, "san_urls", CloudConfig.getString(app, "san_urls"));

        // The second init replaces the config store and the stats sink with the host's own.
        SanAdSdk.init(app, SanAdSdk.getDefaultSanAdSettingsBuilder()
                .setCloudConfigImpl(hostStore).setStatsInjection(SdkTestSupport.STATS).build());

        await("the second app_init pull", () -> events("CFG_PullResult").size() == 2);
        // The second pull's config lands in the host's store.
        assertTrue(hostStore.hasConfig(app, "layer_config"));
        assertSame(hostStore, CloudConfig.getListener());
        assertSame(SdkTestSupport.STATS, SanAdSdk.getSANStats());
    }

    @Test
    public void settingsReachTheirReaders() throws Exception {
        // Before init, user info cannot be collected whatever the consent.
        assertFalse("no user info before init", SanAdSdk.canCollectUserInfo());
        SanAdSdk.init(app);
        SanAdSdk.notifyConsentStatus(app, false);
        assertFalse(SanAdSdk.canCollectUserInfo());
        SanAdSdk.notifyConsentStatus(app, true);
        assertTrue(SanAdSdk.canCollectUserInfo());

        SanAdSdk.manualSetIsMediationMode(true);
        // Mediation mode makes the factory return the mediation loader manager, and it is switched
        // off right after.
        assertTrue(AdLoaderManagerFactory.getAdLoaderManager(app, "p_mediation") instanceof AdMediationModeLoaderManager);
        SanAdSdk.manualSetIsMediationMode(false);

        SanAdSdk.setTestLocation("DE");
        // A country code maps to a coordinate pair of strings, and the code "NUL" clears the
        // setting.
        assertEquals(Pair.create("52.52", "13.405"), TestLocation.getTestLocation());
        SanAdSdk.setTestLocation(1.5, 2.5);
        assertEquals("a new setting replaces the one read before", Pair.create("1.5", "2.5"), TestLocation.getTestLocation());
        SanAdSdk.setTestLocation("NUL");
        assertNull(TestLocation.getTestLocation());

        long firstInit = SanAdSdk.getFirstInitTime(app);
        assertTrue(firstInit > 0);
        // The first init time is fixed once stored: it is positive and the same on every read.
        assertEquals(firstInit, SanAdSdk.getFirstInitTime(app));

        CloudConfig.setConfig(app, "san_urls", "{\"mads_ad_host\":\"" + server.url("/mads/ads") + "\"}");
        // With ads disabled, the 1002 load must send nothing; after setEnabled(null), the 1003
        // load is sent.
        AdManager.setEnabled(false);
        SanAdSdk.doAdLoad(app, "1002");
        AdManager.setEnabled(null);
        SanAdSdk.doAdLoad(app, "1003");
        await("ad load", () -> server.hits().stream().anyMatch(h -> h.uri.equals("/mads/ads")));
        // The extra wait lets a late request show up, so the assertion can require exactly one
        // /mads/ads hit, and it must be for pos_id 1003.
        Thread.sleep(300);
        assertEquals(1, server.hits().stream().filter(h -> h.uri.equals("/mads/ads")).count());
        assertTrue(server.hits().stream().anyMatch(h -> h.body.contains("\"pos_id\":\"1003\"")));
    }

    /** A host's own cloud-config store, in memory. */
    static class MapStore implements ICloudConfigListener {
        /**
         * Values are kept as strings and parsed on each typed read; an unparsable value throws,
         * and the Context argument is ignored.
         */
        final Map<String, String> values = new ConcurrentHashMap<>();

        public void setConfig(Context c, String key, String value) { values.put(key, value); }
        public boolean hasConfig(Context c, String key) { return values.containsKey(key); }
        public String getStringConfig(Context c, String key, String def) { return values.getOrDefault(key, def); }
        public int getIntConfig(Context c, String key, int def) { return values.containsKey(key) ? Integer.parseInt(values.get(key)) : def; }
        public long getLongConfig(Context c, String key, long def) { return values.containsKey(key) ? Long.parseLong(values.get(key)) : def; }
        public boolean getBooleanConfig(Context c, String key, boolean def) { return values.containsKey(key) ? Boolean.parseBoolean(values.get(key)) : def; }
    }
}
