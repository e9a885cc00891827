/*
 * Gives each test a JUnit rule that starts a StandInServer before the test, runs
 * ConfigServer.install on it, resets the SDK's statics through reset, and stops the server after
 * the test. reset clears the init flags and the ConfigManager, lifecycle and receiver singletons.
 * It also empties the shared event list, installs STATS, and writes the server's /ads/config URL
 * into san_urls. STATS sends every kind of stats call into events, which events(name) filters and
 * await polls while it runs the main looper. JUnit applies the rule before any @Before method, so
 * SDK init in a test always meets reset statics.
 */
package com.brivatix.api;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.os.Looper;

import com.brivatix.ads.CommonActivityLifecycle;
import com.brivatix.ads.base.IStats;
import com.brivatix.ads.core.ConfigManager;
import com.brivatix.common.stats.receiver.GlobalReceiver;
import com.brivatix.standin.ConfigServer;
import com.brivatix.standin.StandInServer;

import org.junit.rules.ExternalResource;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import sow.init.SdkInitializer;
import sow.manager.CloudConfig;
import sow.offerwall.AppContext;
import sow.stats.Stats;

/**
 * A test rule that gives each test a fresh SDK process state (the SDK keeps it in statics), a stats
 * module that records every event, and the stand-in config server with the config host setting
 * pointing at it.
 */
public final class SdkTestSupport extends ExternalResource {
    public StandInServer server;
    public Application app;

    @Override
    protected void before() throws Exception {
        // The server has to exist before reset, because reset writes its URL into config. install
        // runs first, so the server is set up before the config host points at it.
        server = new StandInServer();
        ConfigServer.install(server);
        app = reset(server);
    }

    @Override
    protected void after() {
        server.stop();
    }

    /** The stats events of the current test: name, then its arguments. */
    public static final List<Map.Entry<String, HashMap<String, String>>> events = new CopyOnWriteArrayList<>();

    /**
     * All four event kinds go through onEvent, so random, high-random and special events land in
     * the same list and differ only by name. The Context and the class argument are dropped.
     */
    public static final IStats STATS = new IStats() {
        public void onEvent(Context c, String name, HashMap<String, String> args) { events.add(Map.entry(name, args)); }
        public void onRandomEvent(Context c, String name, HashMap<String, String> args) { onEvent(c, name, args); }
        public void onHighRandomEvent(Context c, String name, HashMap<String, String> args) { onEvent(c, name, args); }
        public void onSpecialEvent(Context c, String name, HashMap<String, String> args, Class<?> s) { onEvent(c, name, args); }
    };

    /**
     * This method is public and static, so it can be called without a rule instance. It returns
     * the Robolectric application, the same instance that AppContext holds from here on.
     */
    public static Application reset(StandInServer server) {
        Application app = RuntimeEnvironment.getApplication();
        AppContext.set(app);
        // These flags are statics shared by every test in the JVM, so a true value left by an
        // earlier test would carry over unless both are cleared here.
        SdkInitializer.initialized.set(false);
        SdkInitializer.initStarted.set(false);
        ConfigManager.instance = null;
        ConfigManager.appInitSyncTime = 0;
        ConfigManager.syncing.set(false);
        ConfigManager.sConfigTag = null;
        CommonActivityLifecycle.INSTANCE = null;
        CommonActivityLifecycle.sNotifiedExecFirstInitOnce.set(false);
        CommonActivityLifecycle.mAppStatusCallBacks.clear();
        GlobalReceiver.instance = null;
        CloudConfig.setListener(null);
        // Events are cleared before STATS is installed, so nothing from the previous test can
        // appear in events(name).
        events.clear();
        Stats.setStats(STATS);
        CloudConfig.setConfig(app, "san_urls", "{\"config_host\":\"" + server.url("/ads/config") + "\"}");
        return app;
    }

    /** The arguments of each recorded event of that name, in order. */
    public static List<HashMap<String, String>> events(String name) {
        // This is a linear scan in recorded order. The copy-on-write list iterates over a
        // snapshot, so an event added during the loop shows up only on the next call.
        List<HashMap<String, String>> found = new ArrayList<>();
        for (Map.Entry<String, HashMap<String, String>> event : events) {
            if (event.getKey().equals(name)) found.add(event.getValue());
        }
        return found;
    }

    /** Runs the main looper until the condition holds, failing after five seconds. */
    public static void await(String what, BooleanSupplier condition) throws InterruptedException {
        // 100 rounds of 50 ms make the five seconds. The condition is checked right after each
        // idle, so a condition that already holds returns after one idle with no sleep. The sleep
        // gives other threads time to post work, which the next idle then runs.
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            Thread.sleep(50);
        }
        fail("timed out waiting for " + what);
    }
}
