/*
 * Handles the usage-access alarm broadcast, which ends in one of three ways: access already
 * granted, notifications turned off, or the reminder posted. Each ending reports a different
 * UsageEvents event, so the reports tell why no notification appeared.
 */
package com.brivatix.offerwall.notify;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.brivatix.R;

import sow.notification.NotificationChannelHelper;
import sow.push.UsageEvents;
import sow.utils.UsageStatsUtils;

/**
 * The usage-access alarm that UsageAccessHelper schedules: while usage access is still missing it
 * posts a notification that opens the usage-access settings, and reports what it did.
 */
public class NotifyAlarmReceive extends BroadcastReceiver {

    public static final String CHANNEL_ID = "offerwall_usage";
    /**
     * Fixed id, so a later alarm replaces the earlier reminder instead of adding a second one.
     */
    public static final int NOTIFICATION_ID = 3120;

    @Override
    public void onReceive(Context context, Intent intent) {
        // Any other action that reaches this receiver is ignored.
        if (!"notify_alarm_usage_manager_receive".equals(intent.getAction())) {
            return;
        }
        if (UsageStatsUtils.hasUsagePermission()) {
            UsageEvents.reportCanceled(context, "has_permission");
            return;
        }
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (!manager.areNotificationsEnabled()) {
            UsageEvents.reportNoPermission(context, "notifications_disabled");
            return;
        }
        Notification.Builder builder;
        // API 26 and later need a channel; creating the same channel id again on every alarm is
        // allowed.
        if (Build.VERSION.SDK_INT >= 26) {
            NotificationChannel channel = NotificationChannelHelper.createChannel(CHANNEL_ID,
                    context.getString(R.string.offerwall_usage_notify_title));
            manager.createNotificationChannel(channel);
            builder = new Notification.Builder(context, CHANNEL_ID);
        } else {
            builder = new Notification.Builder(context);
        }
        Intent settings = new Intent("android.settings.USAGE_ACCESS_SETTINGS");
        // Needed because the settings screen is started from a receiver and not from an activity.
        settings.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        PendingIntent open = PendingIntent.getActivity(context, 0, settings,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        // Auto-cancel removes the reminder once the user taps it.
        builder.setSmallIcon(R.drawable.offerwall_download)
                .setContentTitle(context.getString(R.string.offerwall_usage_notify_title))
                .setContentText(context.getString(R.string.offerwall_usage_notify_text))
                .setContentIntent(open)
                .setAutoCancel(true);
        manager.notify(NOTIFICATION_ID, builder.build());
        UsageEvents.reportShowUsage(context);
    }
}
