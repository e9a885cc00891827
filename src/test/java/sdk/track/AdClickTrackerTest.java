/*
 * Each test points tracking at a StandInServer through TrackServer, sends a ping through an SDK
 * reporting call, then checks the server's recorded hits and what MadsDatabase kept. setUp sets
 * the retry delay and step to 1 so retries do not hold the test up, and sets track_max_retry to 2;
 * the first test's hit count depends on that number. The helpers kept and hits read back state
 * that the asynchronous sends change, and the tests poll or wait on a latch rather than assume any
 * timing.
 */
package sdk.track;

import static com.brivatix.api.SdkTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.brivatix.standin.StandInServer;
import com.brivatix.standin.TrackServer;

import java.util.Collections;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import sow.action.ImpressionUtils;
import sow.ad.AdData;
import sow.az.MadsDatabase;
import sow.bt.TrackUrl;
import sow.manager.CloudConfig;
import sow.offerwall.AppContext;

/** Tracking pings: retries with back-off, failures kept in the Mads store, the single-request mode. */
@RunWith(RobolectricTestRunner.class)
public class AdClickTrackerTest {
    Application app;
    StandInServer server;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        AppContext.set(app);
        // CloudConfig is configured through static calls, so a listener registered by an earlier
        // test would otherwise still be attached.
        CloudConfig.setListener(null);
        server = new StandInServer();
        TrackServer.install(server);
        AdClickTracker.RETRY_DELAY = 1;
        AdClickTracker.RETRY_STEP = 1;
        // One first try plus these two retries gives the three hits the first test expects.
        CloudConfig.setConfig(app, "track_max_retry", "2");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    static TrackUrl kept(String url) {
        // Reads at most 10 valid stored entries and picks the one with this exact url; null until
        // the failed ping has been stored, which is what the await polls for.
        return MadsDatabase.getInstance().listValidTrackUrls(10).stream().filter(t -> t.url.equals(url)).findFirst().orElse(null);
    }

    long hits(String uri) {
        // Counts only requests whose uri equals the given path exactly.
        return server.hits().stream().filter(hit -> hit.uri.equals(uri)).count();
    }

    @Test
    public void failedShowPingIsRetriedThenKeptForLater() throws Exception {
        String url = server.url("/track/fail-show");
        AdData ad = new AdData(new JSONObject().put("ad_id", "a2").put("cid", "c2")
                .put("imp_track_urls", new JSONArray().put(url)));
        ad.setPlacementId("p2");

        ImpressionUtils.reportShow(ad);

        // The hit count is checked right after the entry appears, so the test relies on the entry
        // being stored only once every try has failed.
        await("the kept show ping", () -> kept(url) != null);
        assertEquals(3, hits("/track/fail-show"));
        TrackUrl kept = kept(url);
        assertEquals(url, kept.url);
        assertEquals("a2", kept.adId);
        // The show count record is underscore-separated and its second field counts shows; one
        // reportShow makes it 1.
        assertEquals("1", ad.getShowCountRecord().split("_")[1]);
    }

    @Test
    public void requestModeSendsEachClickOnceAndReportsFailure() throws Exception {
        // With click_track_mode 0 the click URL is requested exactly once even though
        // track_max_retry is 2, as the final hit count checks.
        CloudConfig.setConfig(app, "click_track_mode", "0");
        AdData ad = new AdData(new JSONObject().put("ad_id", "a3"));
        CountDownLatch done = new CountDownLatch(1);
        AtomicBoolean failed = new AtomicBoolean();

        // The callback runs off the test thread, so its result goes into an AtomicBoolean and the
        // latch tells the test when it is there.
        AdClickTracker.getInstance().reportClick(Collections.singletonList(server.url("/track/fail-click")), ad,
                hasFailed -> {
                    failed.set(hasFailed);
                    done.countDown();
                });

        // Five seconds bounds the wait; the callback must then report failure, since
        // /track/fail-click does not succeed.
        assertTrue(done.await(5, TimeUnit.SECONDS));
        assertTrue(failed.get());
        assertEquals(1, hits("/track/fail-click"));
    }
}
