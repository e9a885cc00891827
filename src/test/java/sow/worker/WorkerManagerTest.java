package sow.worker;

import static com.brivatix.api.SdkTestSupport.await;
import static com.brivatix.api.SdkTestSupport.events;
import static org.junit.Assert.assertEquals;

import com.brivatix.api.SdkTestSupport;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;

import sow.manager.CloudConfig;

/** The background worker: WorkManager runs HighPriorityWork, which syncs the config and reports. */
@RunWith(RobolectricTestRunner.class)
public class WorkerManagerTest {
    @Rule
    public final SdkTestSupport sdk = new SdkTestSupport();

    @Test
    public void periodicWorkSyncsTheConfigAndReportsItsRun() throws Exception {
        // Setting off_worker_fore to false is what lets the worker run. Without it, as the second
        // test shows, nothing is recorded and no request is made.
        CloudConfig.setConfig(sdk.app, "off_worker_fore", "false");
        WorkerManager.doWorker(sdk.app, "launch");

        await("worker run", () -> !events("BG_Worker").isEmpty());
        HashMap<String, String> run = events("BG_Worker").get(0);
        assertEquals("HighPriority", run.get("portal"));
        assertEquals("launch", run.get("from"));
        assertEquals("[HighWork]", run.get("tags"));
        assertEquals("job_scheduler", events("Alive_WakeUp").get(0).get("portal"));
        assertEquals("launch", events("Alive_WakeUp").get(0).get("cause"));
        await("config sync", () -> !events("CFG_PullResult").isEmpty());
        // The pull's portal is the worker's cause with a worker- prefix.
        assertEquals("worker-launch", events("CFG_PullResult").get(0).get("portal"));
        assertEquals("10000", events("CFG_PullResult").get(0).get("result"));
    }

    @Test
    public void foregroundWorkIsOffByDefault() throws Exception {
        WorkerManager.doWorker(sdk.app, "launch");
        // An absence cannot be awaited, so a fixed 500 ms window is given before checking that
        // nothing happened.
        Thread.sleep(500);
        assertEquals(0, events("BG_Worker").size());
        assertEquals(0, sdk.server.hits().size());
    }
}
