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

    public static String getLaunchActivityName() {
        Context context = AppContext.get();
        Intent intent = context == null ? null
                : context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        ComponentName component = intent == null ? null : intent.getComponent();
        return component == null ? "" : component.getClassName();
    }

    public static void onLaunchActivityActive() {
        lastLaunchTime = System.currentTimeMillis();
    }
}
