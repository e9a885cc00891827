/*
 * Builds a notification channel from an id, a name, an importance, a lights setting and an
 * optional silent sound. It returns null below API 26, where channels do not exist. The channel is
 * only built here, and registering it with NotificationManager is left to the caller.
 */
package sow.notification;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.os.Build;

import androidx.annotation.RequiresApi;

public class NotificationChannelHelper {
    @RequiresApi(api = 24)
    public static NotificationChannel createChannel(String id, String name) {
        // Shorthand for high importance, no lights and the default sound.
        return createChannel(id, name, false, NotificationManager.IMPORTANCE_HIGH, false);
    }

    public static NotificationChannel createChannel(String id, String name, boolean enableLights, int importance, boolean silenceSound) {
        NotificationChannel channel = null;
        // Callers on older versions get null and must check for it before use.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            channel = new NotificationChannel(id, name, importance);
            channel.enableLights(enableLights);
            if (silenceSound) {
                // Passing a null sound and null attributes makes the channel silent.
                channel.setSound(null, null);
            }
        }
        return channel;
    }
}
