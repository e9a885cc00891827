/*
 * Checks where AppLauncher starts an intent. With no tracked activity it starts on the given
 * application context and adds the new-task flag. Once the lifecycle tracker is registered and an
 * activity is resumed, it starts on that top activity without the flag. When activity resolution
 * is checked and nothing matches, it returns false.
 */
package sow.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;

import com.brivatix.ads.CommonActivityLifecycle;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import sow.offerwall.AppContext;

@RunWith(RobolectricTestRunner.class)
public class AppLauncherTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        AppContext.set(app);
        // Clearing the shared lifecycle singleton makes the first launch see no top activity,
        // whatever earlier tests registered.
        CommonActivityLifecycle.INSTANCE = null;
    }

    @Test
    public void startsOnTheTopActivityElseOnTheGivenContext() {
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.example/app"));
        assertTrue(AppLauncher.launchIntent(app, view));
        Intent started = shadowOf(app).getNextStartedActivity();
        // Starting from an application context needs the new-task flag, so its presence shows the
        // fallback path was taken.
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

        CommonActivityLifecycle.getInstance().register(app);
        // setup() drives the activity to resumed, which the tracker registered just above records
        // as the top activity.
        Activity top = Robolectric.buildActivity(Activity.class).setup().get();
        Intent market = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.example"));
        assertTrue(AppLauncher.launchIntent(app, market));
        started = shadowOf(top).getNextStartedActivity();
        assertEquals(market.getData(), started.getData());
        assertEquals(0, started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK);

        // With resolution checked, an action that no activity handles cannot start, so
        // launchIntent must report false.
        shadowOf(app).checkActivities(true);
        assertFalse(AppLauncher.launchIntent(app, new Intent("com.example.NO_SUCH_ACTION")));
    }
}
