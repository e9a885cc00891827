package sow.helper;

import static com.brivatix.api.SdkTestSupport.events;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.content.Context;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Map;

import sow.model.OfferTask;
import sow.task.TaskTestEnv;

/** An offer's download report: the store for a store link, the download manager for any other. */
@RunWith(RobolectricTestRunner.class)
public class OWDownloadReporterTest {
    @Rule
    public final TaskTestEnv env = new TaskTestEnv();

    @Before
    public void setUp() throws Exception {
        // lastReportTime is static; a value left by an earlier test would throttle this test's
        // first report.
        OWDownloadReporter.lastReportTime = 0;
    }

    /**
     * Only downloadUrl varies between offers; the other fields fill what the report and its event
     * read, such as wRid, which appears as w_rid.
     */
    static OfferTask offer(String url) {
        OfferTask task = new OfferTask();
        task.offerId = "offer_1";
        task.title = "Star Farm";
        task.taskId = "task_1001";
        task.taskType = "34";
        task.wRid = "w1";
        task.offerConfig = new OfferTask.OfferConfig();
        task.offerConfig.packageName = "com.example.starfarm";
        task.offerConfig.campaignId = "c7";
        task.offerConfig.downloadUrl = url;
        task.offerConfig.cutTime = "30";
        task.triggerEvent = new OfferTask.TriggerEvent();
        task.triggerEvent.mustShowApps = Arrays.asList("com.android.vending");
        return task;
    }

    @Test
    public void aStoreOfferOpensTheStoreOncePerSecond() throws Exception {
        OWDownloadReporter.reportDownload(env.app, offer("market://details?id=com.example.starfarm"), "Example", "offerwall", null);
        // A second report inside the same second is dropped even for another package, so only the
        // first store link gets started.
        OWDownloadReporter.reportDownload(env.app, offer("market://details?id=com.example.other"), "Example", "offerwall", null);
        TaskTestEnv.settle(600);
        assertEquals("market://details?id=com.example.starfarm", shadowOf(env.app).getNextStartedActivity().getDataString());
        assertNull(shadowOf(env.app).getNextStartedActivity());
        // The first game_common_event records the market route and the offer's wRid.
        Map<String, String> event = events("game_common_event").get(0);
        assertEquals("market", event.get("event"));
        assertEquals("w1", event.get("w_rid"));
    }

    @Test
    public void anyOtherOfferGoesToTheDownloadManager() throws Exception {
        // A plain http URL is not a store link, so it becomes a single download request with
        // exactly that URI.
        OWDownloadReporter.reportDownload(env.app, offer(env.server.url("/game/apk/starfarm.apk")), "Example", "offerwall", null);
        TaskTestEnv.settle(600);
        DownloadManager manager = (DownloadManager) env.app.getSystemService(Context.DOWNLOAD_SERVICE);
        assertEquals(1, shadowOf(manager).getRequestCount());
        assertEquals(env.server.url("/game/apk/starfarm.apk"), shadowOf(shadowOf(manager).getRequest(0)).getUri().toString());
    }
}
