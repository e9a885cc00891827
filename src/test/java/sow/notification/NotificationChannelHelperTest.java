/*
 * Checks the channels that NotificationChannelHelper builds: the two-argument form gives high
 * importance with lights off, and the five-argument form with its last flag set to true gives a
 * channel with no sound.
 */
package sow.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.app.NotificationChannel;
import android.app.NotificationManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Notification channels: high importance, lights off, and an optional silent sound. */
@RunWith(RobolectricTestRunner.class)
public class NotificationChannelHelperTest {
    @Test
    public void channelDefaultsAndSilence() {
        NotificationChannel channel = NotificationChannelHelper.createChannel("id", "name");
        assertEquals(NotificationManager.IMPORTANCE_HIGH, channel.getImportance());
        assertFalse(channel.shouldShowLights());
        // Only the sound is asserted for this overload; the other arguments are left at the values
        // shown.
        assertNull(NotificationChannelHelper.createChannel("id", "name", false, 2, true).getSound());
    }
}
