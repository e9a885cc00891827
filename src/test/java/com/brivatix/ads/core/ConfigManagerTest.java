package com.brivatix.ads.core;

import static com.brivatix.api.SdkTestSupport.await;
import static com.brivatix.api.SdkTestSupport.events;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.brivatix.ads.ZoneIdsHelper;
import com.brivatix.api.SdkTestSupport;
import com.brivatix.standin.StandInServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import sow.init.SdkInitializer;
import sow.manager.CloudConfig;

/** The cloud config sync against the stand-in config server: each ret_code rule and its stats. */
@RunWith(RobolectricTestRunner.class)
public class ConfigManagerTest {
    @Rule
    public final SdkTestSupport sdk = new SdkTestSupport();
    StandInServer server;
    Application app;
    ConfigManager manager;

    @Before
    public void setUp() {
        server = sdk.server;
        app = sdk.app;
        manager = ConfigManager.getInstance();
        // Every test syncs through the same instance, initialised here against CloudConfig's
        // store.
        manager.init(CloudConfig.getListener(), ConfigManager.CONFIG_TYPE_DEFAULT);
    }

    @After
    public void tearDown() {
        // Debug mode is a process-wide setting, so it is switched off after each test.
        SdkInitializer.setDebugMode(false);
    }

    void pointAt(String path) {
        // Redirects the next pull to the given server path, e.g. "/ads/config/limited".
        CloudConfig.setConfig(app, "san_urls", "{\"config_host\":\"" + server.url(path) + "\"}");
    }

    @Test
    public void successIsSavedAndAFreshConfigIsNotPulledAgain() throws Exception {
        SdkInitializer.setDebugMode(true);
        // sync returns true only when a pulled config was saved.
        assertTrue(manager.sync(app, "start_load"));

        // The first hit's body is the request JSON, which carries 1 for debug because debug mode
        // is on.
        JSONObject request = new JSONObject(server.hits().get(0).body);
        assertEquals(app.getPackageName(), request.getString("app_pkg"));
        assertEquals("android", request.getString("os_type"));
        assertEquals(1, request.getInt("debug"));
        assertEquals("28800", CloudConfig.getString(app, "update_interval"));
        assertEquals("standin", CloudConfig.getString(app, "config_tag"));
        assertEquals(server.url("/mads/ads"), new JSONObject(CloudConfig.getString(app, "san_urls")).getString("mads_ad_host"));
        // A successful save stamps CACHE_DATA_TIME, which marks the config as fresh.
        assertTrue(CloudConfig.hasConfig(app, ConfigManager.CACHE_DATA_TIME));
        assertEquals("10000", events("CFG_PullResult").get(0).get("result"));
        assertEquals("standin-1", events("CFG_PullResult").get(0).get("cv"));

        // A fresh config skips the pull: no second hit, and the event's result is 999.
        assertFalse(manager.sync(app, "app_init"));
        assertEquals(1, server.hits().size());
        assertEquals("999", events("CFG_PullResult").get(1).get("result"));
    }

    @Test
    public void answersThatSaveNothingAreReportedByTheirCode() throws Exception {
        String[][] cases = {{"limited", "10010"}, {"other", "10007"}, {"gone", "1002_404"}, {"up_to_date", "10008"}};
        List<String> results = new ArrayList<>();
        for (String[] c : cases) {
            pointAt("/ads/config/" + c[0]);
            assertFalse(manager.sync(app, "start_load"));
            // Events build up across rounds, so the round's event sits at index results.size().
            results.add(events("CFG_PullResult").get(results.size()).get("result"));
            // Only "up_to_date" stamps CACHE_DATA_TIME; the other answers leave it unset.
            assertEquals(c[0].equals("up_to_date"), CloudConfig.hasConfig(app, ConfigManager.CACHE_DATA_TIME));
        }
        assertEquals(List.of("10010", "10007", "1002_404", "10008"), results);
        // None of these answers saves a layer_config.
        assertFalse(CloudConfig.hasConfig(app, "layer_config"));
    }

    @Test
    public void aMissingRetCodeOrAnEmptyBodyIsRetriedOnce() throws Exception {
        for (String[] c : new String[][]{{"no_ret_code", "1005"}, {"empty", "1003"}}) {
            pointAt("/ads/config/" + c[0]);
            int hits = server.hits().size();
            // Clearing events makes indexes 0 and 1 refer to this round's pull and its retry.
            SdkTestSupport.events.clear();
            assertFalse(manager.sync(app, "PUPPY"));
            // The first pull reports under the caller's portal; exactly one retry follows, under
            // portal BAD_RESP.
            await("the BAD_RESP retry", () -> events("CFG_PullResult").size() == 2);
            // The extra wait lets any third request show up, and the hit count must have grown by
            // exactly two.
            Thread.sleep(300);
            assertEquals(hits + 2, server.hits().size());
            assertEquals(c[1], events("CFG_PullResult").get(0).get("result"));
            assertEquals("PUPPY", events("CFG_PullResult").get(0).get("portal"));
            assertEquals(c[1], events("CFG_PullResult").get(1).get("result"));
            assertEquals("BAD_RESP", events("CFG_PullResult").get(1).get("portal"));
        }
    }

    @Test
    public void adColonyZoneIdsAreGatheredFromEveryLayer() throws Exception {
        ZoneIdsHelper.cachedZoneIds = "";
        // The first layer has no network_config and is skipped; the second contributes two
        // adcolony identities, which are joined in order as "z1,z2".
        manager.saveRequestData(app, new JSONObject("{\"layer_config\":[{\"pos_id\":\"1\"},{\"pos_id\":\"2\","
                + "\"network_config\":[{\"name\":\"adcolony\",\"identity\":\"z1\"},{\"name\":\"adcolony\",\"identity\":\"z2\"}]}]}"));
        assertEquals("z1,z2", ZoneIdsHelper.getZoneIds());
    }
}
