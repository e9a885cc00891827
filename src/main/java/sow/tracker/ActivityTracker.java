/*
 * Remembers the fully qualified class name of the last activity reported, "" until the first
 * report; it is volatile, so every thread reads the latest value.
 */
package sow.tracker;

import android.app.Activity;

/**
 * The host activity that was last active.
 */
public class ActivityTracker {
    public static volatile String lastActiveActivity = "";

    public static void onActivityActive(Activity activity) {
        lastActiveActivity = activity.getClass().getName();
    }
}
