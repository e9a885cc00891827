/*
 * Starts the SDK once per test, then drives one activity's lifecycle and system broadcasts under
 * Robolectric. It checks that the first activity becomes the tracked top activity, that broadcasts
 * are counted as stats events only while the app lives, and that the exit path runs the callbacks,
 * clears the receiver and starts background work.
 */
package com.brivatix.ads;

import static com.brivatix.api.SdkTestSupport.await;
import static com.brivatix.api.SdkTestSupport.events;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.Looper;

import com.brivatix.api.SanAdSdk;
import com.brivatix.api.SdkTestSupport;
import com.brivatix.common.stats.receiver.GlobalReceiver;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** The app's lifecycle as the SDK tracks it from init: first activity, system broadcasts, exit. */
@RunWith(RobolectricTestRunner.class)
public class CommonActivityLifecycleTest {
    @Rule
    public final SdkTestSupport sdk = new SdkTestSupport();
    Application app;

    @Before
    public void setUp() throws Exception {
        app = sdk.app;
        SanAdSdk.init(app);
    }

    /**
     * Idling the main looper after sending makes the receiver run before the test's assertions.
     */
    void broadcast(String action) {
        app.sendBroadcast(new Intent(action));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void firstActivityWatchesBroadcastsUntilTheAppExits() throws Exception {
        // A CopyOnWriteArrayList so adds from any thread are visible to the reads below.
        List<String> calls = new CopyOnWriteArrayList<>();
        CommonActivityLifecycle.getInstance().addAppExitCallBack(new CommonActivityLifecycle.AppStatusCallBack() {
            public void onAppInit(Activity activity) { calls.add("init " + activity.getClass().getSimpleName()); }
            public void onAppExit() { calls.add("exit"); }
        });
        // setup takes the activity through create, start and resume, which is what makes the SDK
        // report it as the top activity.
        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).setup();
        assertSame(controller.get(), CommonActivityLifecycle.getInstance().getRunningTopActivity());

        broadcast(WifiManager.WIFI_STATE_CHANGED_ACTION);
        broadcast(Intent.ACTION_SCREEN_ON);
        broadcast(Intent.ACTION_POWER_CONNECTED);
        // One Wi-Fi change gives one net event, while screen-on and power-connected give two
        // user-action events.
        assertEquals(1, events("broadcast_net_changed").size());
        assertEquals(2, events("broadcast_user_action").size());

        // Destroying the only activity counts as the app exiting.
        controller.pause().stop().destroy();
        assertEquals(List.of("init Activity", "exit"), calls);
        assertNull(GlobalReceiver.instance);
        broadcast(WifiManager.WIFI_STATE_CHANGED_ACTION);
        // The same Wi-Fi action that counted earlier now adds nothing, because the receiver is
        // gone.
        assertEquals("no broadcast stats after the exit", 1, events("broadcast_net_changed").size());
        // The exit's sync work finishes off the main thread, so it is awaited rather than asserted
        // at once.
        await("the exit's background work", () -> !events("SyncWork").isEmpty());
    }
}
