package sow.task;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.os.Looper;

import com.brivatix.ads.base.IStats;
import com.brivatix.standin.GameApi;
import com.brivatix.standin.StandInServer;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import sow.game.ApiHosts;
import sow.manager.CloudConfig;
import sow.offerwall.AppContext;
import sow.stats.Stats;

/**
 * The task screens' surroundings in a test: the game API stand-in that cfg_host_ex points at, the
 * app context, and a stats sink that keeps every event.
 */
public class TaskTestEnv implements IStats {
    public final StandInServer server;
    public final Application app = RuntimeEnvironment.getApplication();
    public final List<Map<String, String>> events = new CopyOnWriteArrayList<>();

    public TaskTestEnv() throws Exception {
        server = new StandInServer();
        GameApi.install(server);
        AppContext.set(app);
        // Activities that earlier tests left running are not this app's.
        com.brivatix.ads.CommonActivityLifecycle.INSTANCE = null;
        CloudConfig.setConfig(app, "cfg_host_ex", new JSONObject().put("game_api", server.url("/game")).toString());
        ApiHosts.configLoaded.set(false);
        ApiHosts.configMap.clear();
        Stats.setStats(this);
    }

    public void stop() {
        Stats.setStats(null);
        server.stop();
    }

    /** Lets background work finish and runs what it posted to the main thread, the main clock keeping pace. */
    public static void settle(long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Settles until the condition holds, for at most the given time. */
    public static void settleUntil(java.util.function.BooleanSupplier condition, long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            settle(50);
        }
    }

    /** The events named so, each with its name under "_event". */
    public List<Map<String, String>> events(String name) {
        List<Map<String, String>> found = new CopyOnWriteArrayList<>();
        for (Map<String, String> event : events) {
            if (name.equals(event.get("_event"))) found.add(event);
        }
        return found;
    }

    @Override
    public void onEvent(Context context, String placement, HashMap<String, String> args) {
        Map<String, String> event = new HashMap<>(args == null ? new HashMap<>() : args);
        event.put("_event", placement);
        events.add(event);
    }

    @Override
    public void onRandomEvent(Context context, String placement, HashMap<String, String> args) {
        onEvent(context, placement, args);
    }

    @Override
    public void onHighRandomEvent(Context context, String placement, HashMap<String, String> args) {
        onEvent(context, placement, args);
    }

    @Override
    public void onSpecialEvent(Context context, String placement, HashMap<String, String> args, Class<?> stat) {
        onEvent(context, placement, args);
    }
}
