/*
 * Finds the host app's launcher activity name on first need and keeps it, and records the
 * wall-clock time when that activity was last active. Both are static volatile fields, read and
 * written from any thread.
 */
package sow.launch;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import sow.offerwall.AppContext;

/**
 * The host app's launcher activity, and when it was last active.
 */
public class LaunchTracker {
    public static volatile long lastLaunchTime;
    /** The launcher activity's class name once found; "" until then. */
    public static volatile String launchActivityName = "";

    public static String getLaunchActivityName() {
        // The lookup runs again on each call until a component is found. If the context, the
        // launch intent or its component is missing, "" is returned and nothing is kept.
        if (launchActivityName.isEmpty()) {
            Context context = AppContext.get();
            Intent intent = context == null ? null
                    : context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
            ComponentName component = intent == null ? null : intent.getComponent();
            if (component != null) launchActivityName = component.getClassName();
        }
        return launchActivityName;
    }

    public static void onLaunchActivityActive() {
        lastLaunchTime = System.currentTimeMillis();
    }
}
