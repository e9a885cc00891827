package sow.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;

import com.brivatix.ads.CommonActivityLifecycle;

public class AppLauncher {

    /**
     * Launch an Activity with the given Intent, preferring the running top Activity
     * and falling back to the given context.
     */
    public static boolean launchIntent(@NonNull Context context,
                                       @NonNull Intent appIntent) {
        try {
            Context activity = CommonActivityLifecycle.getInstance().getRunningTopActivity();
            if (activity == null) {
                activity = context;
            }

            // A non-Activity context, such as the fallback, needs FLAG_ACTIVITY_NEW_TASK to start
            // an Activity; the running top Activity does not.
            if (!(activity instanceof Activity)) {
                appIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }

            activity.startActivity(appIntent);
            return true;
        } catch (Exception e) {
            // Any failure, including no Activity matching the Intent, comes back as false instead
            // of being thrown.
            return false;
        }
    }

}
