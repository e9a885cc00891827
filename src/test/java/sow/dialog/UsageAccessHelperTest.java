/*
 * With usage-stats access set to ignored, openUsageAccessSettings starts the usage-access settings
 * screen. scheduleIfEnabled sets an alarm at least 30 s ahead that targets NotifyAlarmReceive.
 * Delivering that intent with a current task and a go-clicked package posts one notification and a
 * show_ve event carrying both. When cloud config turns the delayed notice off, nothing is
 * scheduled and a log event records why.
 */
package sow.dialog;

import static com.brivatix.api.SdkTestSupport.events;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AppOpsManager;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Process;

import com.brivatix.offerwall.notify.NotifyAlarmReceive;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.Map;

import sow.manager.CloudConfig;
import sow.task.TaskStore;
import sow.task.TaskTestEnv;

/** The usage-access prompt, its alarm and the reminder the alarm posts, with their push stats. */
@RunWith(RobolectricTestRunner.class)
public class UsageAccessHelperTest {
    @Rule
    public final TaskTestEnv env = new TaskTestEnv();

    @Test
    public void asksForUsageAccessAndRemindsLater() throws Exception {
        // MODE_IGNORED means access is not granted, which is the case where the helper opens the
        // settings screen and returns true.
        shadowOf((AppOpsManager) env.app.getSystemService(Context.APP_OPS_SERVICE)).setMode(
                AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), env.app.getPackageName(), AppOpsManager.MODE_IGNORED);
        assertTrue(UsageAccessHelper.openUsageAccessSettings(env.app));
        assertEquals("android.settings.USAGE_ACCESS_SETTINGS", shadowOf(env.app).getNextStartedActivity().getAction());

        long before = System.currentTimeMillis();
        UsageAccessHelper.scheduleIfEnabled(env.app);
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf((AlarmManager) env.app.getSystemService(Context.ALARM_SERVICE))
                .getNextScheduledAlarm();
        // The trigger time is compared against a time read before the call, so the 30 s lower
        // bound holds however long scheduling takes.
        assertTrue(alarm.getTriggerAtMs() >= before + 30000);
        // The saved intent is read back from the alarm's pending intent and delivered by hand
        // instead of waiting for the alarm to fire.
        Intent fired = shadowOf(alarm.operation).getSavedIntent();
        assertEquals(NotifyAlarmReceive.class.getName(), fired.getComponent().getClassName());

        // The receiver reads the current task and the go-clicked package to fill the event's
        // taskid and pkg_name fields.
        TaskStore.setCurrentTask("task_1002", "open_cpi");
        TaskStore.setGoClicked("com.example.puzzlequest", true);
        new NotifyAlarmReceive().onReceive(env.app, fired);
        NotificationManager notifications = (NotificationManager) env.app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(1, shadowOf(notifications).getAllNotifications().size());
        Map<String, String> shown = events("show_ve").get(0);
        assertEquals("task_1002", shown.get("taskid"));
        assertEquals("com.example.puzzlequest", shown.get("pkg_name"));
    }

    @Test
    public void aDisabledReminderIsLoggedNotScheduled() throws Exception {
        // The string "false" switches the delayed usage notice off.
        CloudConfig.setConfig(env.app, "pull_usage_notify_delay_enable", "false");
        UsageAccessHelper.scheduleIfEnabled(env.app);
        // No alarm may be scheduled; the log event's message is what shows that the config was
        // consulted.
        assertEquals(null, shadowOf((AlarmManager) env.app.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm());
        assertEquals("showNotification return for cloud config not support", events("ow_notify_log").get(0).get("msg"));
    }
}
