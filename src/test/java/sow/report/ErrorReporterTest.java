/*
 * Checks that ErrorReporter sends caught errors to the stats sink as ERR_SdkReport events. setUp
 * sets the app context, drops the lifecycle singleton and installs RecordingStats, so each test
 * starts with a fresh recorder and no activity left over from another test. In the background the
 * event carries device fields such as model and net beside the error; in the foreground only the
 * error is sent.
 */
package sow.report;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;

import com.brivatix.ads.CommonActivityLifecycle;
import com.brivatix.api.SdkTestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;

import sow.manager.CloudConfig;
import sow.offerwall.AppContext;
import sow.portal.PortalEvent;
import sow.util.RecordingStats;

@RunWith(RobolectricTestRunner.class)
public class ErrorReporterTest {
    private Application app;
    private RecordingStats stats;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        AppContext.set(app);
        // Nulling INSTANCE makes getInstance build a new lifecycle, so activities started by
        // another test are not counted.
        CommonActivityLifecycle.INSTANCE = null;
        stats = RecordingStats.install();
    }

    @Test
    public void caughtErrorsReachTheStatsSinkOnceAnHour() throws Exception {
        ErrorReporter.getInstance().report(new IllegalStateException("boom"));
        HashMap<String, String> args = stats.await("ERR_SdkReport");
        assertEquals("java.lang.IllegalStateException: boom", args.get("error"));
        assertTrue(args.containsKey("model") && args.containsKey("net"));

        // Nothing here adds an event: not the same error again within the hour, not a PortalEvent,
        // and not an error sent after error_report_switch is set to 1. Half a second later still
        // only one event is recorded.
        ErrorReporter.getInstance().report(new IllegalStateException("boom"));
        ErrorReporter.report(new PortalEvent("never stored", "detail"));
        CloudConfig.setConfig(app, "error_report_switch", "1");
        ErrorReporter.getInstance().report(new IllegalArgumentException("in background"));
        Thread.sleep(500);
        assertEquals(1, SdkTestSupport.events.size());
    }

    @Test
    public void inTheForegroundTheErrorIsSubmittedAsIs() throws Exception {
        CommonActivityLifecycle.getInstance().register(app);
        // The lifecycle is registered before the activity starts so it sees it resume, which puts
        // the app in the foreground.
        Robolectric.buildActivity(Activity.class).setup();
        assertFalse(CommonActivityLifecycle.getInstance().isAppInBackground());
        ErrorReporter.getInstance().report(new RuntimeException("shown"));
        assertEquals("{error=java.lang.RuntimeException: shown}", stats.await("ERR_SdkReport").toString());
    }
}
