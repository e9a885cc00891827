/*
 * Sends ad requests through BaseAdLoader to the ad server and checks what AdStore keeps. setUp
 * starts a fresh server for each test and points mads_ad_host at it, and tearDown stops it.
 * Responses can also go straight to AdResponseHandler through handle(), which waits for the
 * handler's callback, so reservations and deletions are tested without a request.
 */
package sow.store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.robolectric.RuntimeEnvironment;

import com.brivatix.standin.AdServer;
import com.brivatix.standin.StandInServer;

import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import sow.ad.AdData;
import sow.addata.AdLoadType;
import sow.adhandler.AdIdHelper;
import sow.adhandler.AdResponseHandler;
import sow.loader.BaseAdLoader;
import sow.manager.CloudConfig;
import sow.offerwall.AppContext;

@RunWith(RobolectricTestRunner.class)
public class AdStoreTest {
    StandInServer server;

    @Before
    public void setUp() throws Exception {
        AppContext.set(RuntimeEnvironment.getApplication());
        server = new StandInServer();
        AdServer.install(server);
        // san_urls maps mads_ad_host to this test's server so that requests reach it.
        CloudConfig.setConfig(AppContext.get(), "san_urls",
                new JSONObject().put("mads_ad_host", server.url("/mads/ads")).toString());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void requestedAdsAreStoredAndHandedOutByPlayQueue() throws Exception {
        // 1002 comes with an empty play queue: its ad is still stored.
        assertTrue(BaseAdLoader.requestAds("1002", "interstitial", AdLoadType.LOAD, "r1").contains("c5002"));
        // requestAds returns the response text, which holds each served ad's cid.
        assertTrue(BaseAdLoader.requestAds("1001", "banner", AdLoadType.LOAD, "r2").contains("c5001"));
        // getAds lists what is stored for a placement, while nextAd takes the next ad for it from
        // the play queue.
        assertEquals("5002", AdStore.getInstance().getAds("1002").get(0).getAdId());
        AdData next = AdStore.getInstance().nextAd("1001");
        assertEquals("5001", next.getAdId());
        assertEquals(320, (int) next.getCreativeData().getWidth());
        // The first request's body carries its placement id as pos_id.
        assertTrue(server.hits().get(0).body.contains("\"pos_id\":\"1002\""));
        // an unknown placement gets no ads
        assertTrue(BaseAdLoader.requestAds("9999", "banner", AdLoadType.LOAD, "r3").isEmpty());
        assertNull(AdStore.getInstance().nextAd("9999"));
    }

    @Test
    public void unknownAdIdsAreDeletedAndReservationsApplied() throws Exception {
        // without the play queue, an ad's pos_ids are its reservations
        CloudConfig.setConfig(AppContext.get(), "mads_queue_enable", "false");
        // Ad 7 is served for A but lists pos_ids A and B; with the queue off, both become its
        // reservations.
        String ad = "{\"ad_id\":\"7\",\"cid\":\"c7\",\"pos_ids\":[\"A\",\"B\"],\"creative\":{\"type\":\"image\"}}";
        handle("{\"placements\":[{\"pos_id\":\"A\",\"ads\":[" + ad + "]}]}");
        assertEquals(2, AdStore.getInstance().getReservedPosIds("7").size());
        // served again for A only: it is no longer kept for B
        handle("{\"placements\":[{\"pos_id\":\"A\",\"ads\":[" + ad.replace(",\"B\"", "") + "]}]}");
        assertEquals(List.of("A"), AdStore.getInstance().getReservedPosIds("7"));
        // unexisted_adids removes ad 7 from the store, so placement A has nothing left.
        handle("{\"placements\":[],\"unexisted_adids\":[\"7\"]}");
        assertTrue(AdStore.getInstance().getAds("A").isEmpty());
    }

    @Test
    public void forcedAdIdsRotateInRequestsAndAdIdsParse() throws Exception {
        // Two requests in a row for 1132 send different forced ids in the aids field, 4939 and
        // then 4938.
        BaseAdLoader.requestAds("1132", "interstitial", AdLoadType.LOAD, "r4");
        BaseAdLoader.requestAds("1132", "interstitial", AdLoadType.LOAD, "r5");
        assertTrue(server.hits().get(0).body.contains("\"aids\":[4939]"));
        assertTrue(server.hits().get(1).body.contains("\"aids\":[4938]"));
        // parseSuffixId takes the number after the slash, 45 for 3p12/45, and gives 0 when there
        // is no slash.
        assertEquals(45, AdIdHelper.parseSuffixId("3p12/45"));
        assertEquals(0, AdIdHelper.parseSuffixId("12"));
    }

    static void handle(String response) throws Exception {
        CountDownLatch done = new CountDownLatch(1);
        // The handler reports back through its callback; the latch waits up to ten seconds for it
        // before the assertions read the store.
        AdResponseHandler.handleResponse(null, new JSONObject(response), AdLoadType.LOAD, "net", false, ids -> done.countDown());
        assertTrue(done.await(10, TimeUnit.SECONDS));
    }
}
