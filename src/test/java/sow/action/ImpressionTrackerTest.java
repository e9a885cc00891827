/*
 * Puts a 100 by 100 view into a resumed activity, tracks it with ImpressionTracker and advances
 * the paused main looper's clock to see when AdImpressionTarget calls back. The callback only
 * increments a counter, so the visibility timing is measured in looper time, while the show ping
 * to the StandInServer is awaited in real time.
 */
package sow.action;

import static com.brivatix.api.SdkTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.brivatix.standin.StandInServer;
import com.brivatix.standin.TrackServer;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import sow.ad.AdData;
import sow.offerwall.AppContext;

/** An ad's view is reported shown once, after it has been visible for the minimum time (1 s). */
@RunWith(RobolectricTestRunner.class)
public class ImpressionTrackerTest {
    StandInServer server;

    @Before
    public void setUp() throws Exception {
        AppContext.set(RuntimeEnvironment.getApplication());
        server = new StandInServer();
        TrackServer.install(server);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void impressionFiresOnceAfterVisibilityTime() throws Exception {
        // setup() takes the activity through to resumed so its content view can be laid out and
        // visible.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout view = new FrameLayout(activity);
        activity.setContentView(view, new ViewGroup.LayoutParams(100, 100));
        // Runs pending layout so the view has its size before tracking starts.
        shadowOf(Looper.getMainLooper()).idle();
        AdData ad = new AdData(new JSONObject().put("ad_id", "a4")
                .put("imp_track_urls", new JSONArray().put(server.url("/track/show4"))));
        AtomicInteger impressions = new AtomicInteger();
        AdImpressionTarget target = new AdImpressionTarget(ad, impressions::incrementAndGet);
        ImpressionTracker tracker = new ImpressionTracker(activity);

        tracker.trackView(view, target);
        // 700 ms is short of the minimum visible time, so nothing has fired yet.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(700));
        assertEquals(0, impressions.get());
        // At 1700 ms in total the minimum has passed and exactly one impression fires.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertEquals(1, impressions.get());
        // Tracking the same view and target again after the impression must not produce a second
        // one, even over 2 more seconds.
        tracker.trackView(view, target);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        assertEquals(1, impressions.get());

        await("the show ping", () -> !server.hits().isEmpty());
        // The extra 200 ms gives a duplicate ping time to be recorded before the count is checked.
        Thread.sleep(200);
        assertEquals(1, server.hits().stream().filter(hit -> hit.uri.equals("/track/show4")).count());
    }
}
