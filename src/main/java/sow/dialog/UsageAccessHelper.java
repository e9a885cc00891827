package sow.dialog;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.brivatix.offerwall.notify.NotifyAlarmReceive;

import sow.manager.CloudConfig;
import sow.log.Logger;
import sow.report.EventLogger;
import sow.utils.UsageStatsUtils;

public class UsageAccessHelper {
    public static boolean openUsageAccessSettings(Context context) {
        // The usage access settings screen exists from API 21. Returning false means nothing was
        // opened.
        if (Build.VERSION.SDK_INT < 21) {
            return false;
        }
        // Opens settings only when the cloud flag is on (default true) and the permission is still
        // missing.
        if (CloudConfig.getBoolean(context, "ow_key_sdk_request_usage_stats_enable", true) && !UsageStatsUtils.hasUsagePermission()) {
            Intent intent = new Intent("android.settings.USAGE_ACCESS_SETTINGS");
            // 268435456 is FLAG_ACTIVITY_NEW_TASK, which is needed when the context is not an
            // Activity.
            intent.setFlags(268435456);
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
            AlarmManager alarmManager = (AlarmManager) context.getSystemService("alarm");
            // With the default delay of 30000 ms, the alarm fires 30 seconds from now.
            long currentTimeMillis = System.currentTimeMillis() + getDelayTime(context);
            PendingIntent createAlarmIntent = createAlarmIntent(context);
            int sdkInt = Build.VERSION.SDK_INT;
            // Type 1 is RTC_WAKEUP. On API 23+ the exact, while-idle variant keeps Doze from
            // deferring the alarm.
            if (sdkInt >= 23) {
                alarmManager.setExactAndAllowWhileIdle(1, currentTimeMillis, createAlarmIntent);
            } else if (sdkInt >= 19) {
                alarmManager.setExact(1, currentTimeMillis, createAlarmIntent);
            } else {
                alarmManager.set(1, currentTimeMillis, createAlarmIntent);
            }
        } catch (Exception e) {
            EventLogger.log(context, "showNotification create alarmManager exception for :" + e.getMessage());
        }
    }

    public static long getDelayTime(Context context) {
        int delayTime = CloudConfig.getInt(context, "pull_usage_notify_delay_time", 30000);
        Logger.d("OWPermissionDialogHelper", "delayTime = " + delayTime);
        return delayTime;
    }

    public static PendingIntent createAlarmIntent(Context context) {
        Intent intent = new Intent(context, NotifyAlarmReceive.class);
        intent.setAction("notify_alarm_usage_manager_receive");
        // 134217728 is FLAG_UPDATE_CURRENT. API 31+ requires stated mutability, so 33554432
        // (FLAG_MUTABLE) is added. The fixed request code and action mean rescheduling replaces
        // the one pending alarm.
        int flags = 134217728;
        if (Build.VERSION.SDK_INT >= 31) {
            flags = 134217728 | 33554432;
        }
        return PendingIntent.getBroadcast(context, 0, intent, flags);
    }
}
