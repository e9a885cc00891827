/*
 * Throttles named background actions by storing each action's last run time in the
 * background_worker settings and comparing it against a caller-given threshold.
 */
package sow.worker;

import android.content.Context;
import android.text.TextUtils;

import com.brivatix.ads.Task;
import com.brivatix.ads.TaskHelper;

import sow.offerwall.AppContext;
import sow.cl.SharedSettings;

/* Remembers when each action last ran so that background work is throttled */
public class WorkerBalancer {

    /**
     * Returns false when no context or action is available or the settings cannot be opened, so
     * any failure suppresses the work instead of running it.
     */
    public static boolean isDue(Context context, final String action, final long timeThreshold) {
        if (context == null) {
            context = AppContext.get();
        }
        if (context == null || TextUtils.isEmpty(action)) {
            return false;
        }
        long current = System.currentTimeMillis();
        SharedSettings settings = null;
        try {
            settings = new SharedSettings(context, "background_worker");
        } catch (Exception e) {
        }
        if (settings == null) {
            return false;
        }
        long last = settings.getLong(action, -1L);
        // An action that was never recorded is due at once. The absolute difference also makes it
        // due when the clock has moved backward past the threshold: with a 20000 ms threshold,
        // last 100000 and now 70000, the difference is 30000, so the action is due.
        return last == -1 || Math.abs(current - last) > timeThreshold;
    }

    public static void reportResult(Context appContext, final String action) {
        // The time is written later on a background task, so an isDue call made right afterwards
        // may still see the old value.
        TaskHelper.getInstance().run(new Task("WorkerBalancer$reportResult") {
            @Override
            public void execute() {
                new SharedSettings(appContext.getApplicationContext(), "background_worker")
                        .setLong(action, System.currentTimeMillis());
            }
        });
    }
}
