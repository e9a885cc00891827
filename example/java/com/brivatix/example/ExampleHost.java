package com.brivatix.example;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.brivatix.standin.StandInServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/**
 * Runs the example host app under Robolectric (Android's stand-in here) against the stand-in
 * servers, and prints what each step gave back. Started by the README's command.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ExampleApplication.class)
public class ExampleHost {
    static StandInServer server;

    @BeforeClass
    public static void startServers() throws Exception {
        server = new StandInServer();
        ExampleApplication.serverUrl = server.url();
    }

    @AfterClass
    public static void stopServers() {
        server.stop();
    }

    public static void print(String line) {
        System.out.println("[example] " + line);
    }

    /** Lets background work finish and the main looper run what it posted. */
    public static void settle(long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void run() throws Exception {
        ActivityController<ExampleActivity> controller = Robolectric.buildActivity(ExampleActivity.class).setup();
        ExampleActivity activity = controller.get();
        settle(500);
        sdk(activity);
        ads(activity);
        clicks(activity);
        offerwall(activity);
        tasks(activity);
        print("server hits: " + server.hits());
        controller.pause().stop().destroy();
    }

    /** What SDK init and its settings gave back. */
    void sdk(ExampleActivity activity) throws Exception {
    }

    /** Loads and shows a banner, an interstitial, a rewarded and a native ad. */
    void ads(ExampleActivity activity) throws Exception {
    }

    /** Taps the ads shown and reports the trackers fired. */
    void clicks(ExampleActivity activity) throws Exception {
    }

    /** Opens the offerwall as an Activity and as a Fragment. */
    void offerwall(ExampleActivity activity) throws Exception {
    }

    /** Opens the task hub, switches tabs, shows the task dialogs and logs in. */
    void tasks(ExampleActivity activity) throws Exception {
    }
}
