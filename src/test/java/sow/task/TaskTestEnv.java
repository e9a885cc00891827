package sow.task;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.brivatix.api.SdkTestSupport;
import com.brivatix.standin.GameApi;
import com.brivatix.standin.StandInServer;

import org.json.JSONObject;
import org.junit.rules.ExternalResource;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import sow.game.ApiHosts;
import sow.manager.CloudConfig;
import sow.offerwall.AppContext;
import sow.stats.Stats;

/**
 * A test rule for the task screens' surroundings: the game API stand-in that cfg_host_ex points
 * at, the app context, and SdkTestSupport's stats recorder as the sink, emptied for each test.
 */
public class TaskTestEnv extends ExternalResource {
    public StandInServer server;
    public Application app;

    @Override
    protected void before() throws Exception {
        app = RuntimeEnvironment.getApplication();
        server = new StandInServer();
        GameApi.install(server);
        AppContext.set(app);
        // Activities that earlier tests left running are not this app's.
        com.brivatix.ads.CommonActivityLifecycle.INSTANCE = null;
        // The value is stored as JSON text of the form {"game_api": "<server url>/game"}.
        CloudConfig.setConfig(app, "cfg_host_ex", new JSONObject().put("game_api", server.url("/game")).toString());
        // Resetting the loaded flag and the map keeps hosts loaded by an earlier test from being
        // reused.
        ApiHosts.configLoaded.set(false);
        ApiHosts.configMap.clear();
        SdkTestSupport.events.clear();
        Stats.setStats(SdkTestSupport.STATS);
    }

    @Override
    protected void after() {
        // Detaching the recorder keeps later code from reporting into SdkTestSupport's list after
        // the test ends.
        Stats.setStats(null);
        server.stop();
    }

    /** Lets background work finish and runs what it posted to the main thread, the main clock keeping pace. */
    public static void settle(long millis) throws InterruptedException {
        // Each pass advances the main clock 20 ms and sleeps 20 ms of real time, so posts delayed
        // on the main looper come due at the pace background threads run. For example,
        // settle(1000) takes about 50 passes.
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
        // The final idle runs whatever the last sleep let other threads post.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Settles until the condition holds, for at most the given time. */
    public static void settleUntil(java.util.function.BooleanSupplier condition, long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        // The condition is checked before each 50 ms settle. A timeout returns quietly, so the
        // caller must assert afterwards.
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            settle(50);
        }
    }
}
