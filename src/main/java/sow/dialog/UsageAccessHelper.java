/*
 * Helpers gated by cloud-config flags for usage-access features. One opens the system Usage Access
 * settings screen when usage permission is missing. The other schedules a broadcast alarm to a
 * notify receiver after a configurable delay. scheduleIfEnabled checks the flag, and scheduleAlarm
 * builds the trigger time from getDelayTime and the target from createAlarmIntent.
 */
package sow.dialog;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.provider.Settings;

import com.brivatix.offerwall.notify.NotifyAlarmReceive;

import sow.manager.CloudConfig;
import sow.log.Logger;
import sow.report.EventLogger;
import sow.utils.UsageStatsUtils;

public class UsageAccessHelper {
    public static boolean openUsageAccessSettings(Context context) {
        // Usage access settings are not requested below API 21, so older devices always return
        // false.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return false;
        }
        // Returns true only when the settings screen was actually launched. A disabled flag or a
        // permission that is already granted both return false.
        if (CloudConfig.getBoolean(context, "ow_key_sdk_request_usage_stats_enable", true) && !UsageStatsUtils.hasUsagePermission()) {
            Intent intent = new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS);
            // FLAG_ACTIVITY_NEW_TASK is needed when the context is not an Activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            return true;
        }
        return false;
    }

    public static void scheduleIfEnabled(Context context) {
        if (!isPullEnabled(context)) {
            EventLogger.log(context, "showNotification return for cloud config not support");
        } else {
            scheduleAlarm(context);
        }
    }

    public static boolean isPullEnabled(Context context) {
        return CloudConfig.getBoolean(context, "pull_usage_notify_delay_enable", true);
    }

    public static void scheduleAlarm(Context context) {
        try {
            AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            // The trigger is wall-clock time plus the delay, which matches RTC_WAKEUP, and that
            // type also wakes the device. With a delay of 30000 ms the alarm fires 30 seconds from
            // now.
            long triggerAtMillis = System.currentTimeMillis() + getDelayTime(context);
            PendingIntent alarmIntent = createAlarmIntent(context);
            int sdkInt = Build.VERSION.SDK_INT;
            // On API 23+ the exact, while-idle variant keeps Doze from deferring the alarm.
            if (sdkInt >= Build.VERSION_CODES.M) {
                alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, triggerAtMillis, alarmIntent);
            } else if (sdkInt >= Build.VERSION_CODES.KITKAT) {
                alarmManager.setExact(AlarmManager.RTC_WAKEUP, triggerAtMillis, alarmIntent);
            } else {
                alarmManager.set(AlarmManager.RTC_WAKEUP, triggerAtMillis, alarmIntent);
            }
        } catch (Exception e) {
            // Any failure, including a missing alarm service, is logged and swallowed, and in that
            // case no alarm is set.
            EventLogger.log(context, "showNotification create alarmManager exception for :" + e.getMessage());
        }
    }

    public static long getDelayTime(Context context) {
        // 30000, which is 30 seconds in milliseconds, is the fallback passed to the config lookup.
        // The int value widens to long on return.
        int delayTime = CloudConfig.getInt(context, "pull_usage_notify_delay_time", 30000);
        Logger.d("OWPermissionDialogHelper", "delayTime = " + delayTime);
        return delayTime;
    }

    public static PendingIntent createAlarmIntent(Context context) {
        Intent intent = new Intent(context, NotifyAlarmReceive.class);
        intent.setAction("notify_alarm_usage_manager_receive");
        // API 31+ requires stated mutability, so FLAG_MUTABLE is added. The fixed request code and
        // action mean rescheduling replaces the one pending alarm.
        int flags = PendingIntent.FLAG_UPDATE_CURRENT;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            flags = PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE;
        }
        // Request code 0 together with the fixed action makes up the identity of this
        // PendingIntent.
        return PendingIntent.getBroadcast(context, 0, intent, flags);
    }
}
