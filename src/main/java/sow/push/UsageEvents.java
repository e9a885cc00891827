/*
 * Reports show, click, canceled and no-permission analytics events for the usage_back push. Each
 * event is tagged with a task id and package name from TaskInfo.get and with is_background from
 * the activity lifecycle singleton. All of them are sent with AppContext.get() rather than the
 * Context passed in, which serves only the task lookup.
 */
package sow.push;

import android.content.Context;
import android.util.Pair;

import com.brivatix.ads.CommonActivityLifecycle;

import java.util.HashMap;

import sow.offerwall.AppContext;
import sow.stats.Stats;
import sow.task.TaskInfo;

public class UsageEvents {

    public static void reportShowUsage(Context context) {
        HashMap hashMap = new HashMap();
        hashMap.put("", "push/usage_back/×");
        hashMap.put("taskid", (String) getTaskInfo(context).first);
        hashMap.put("pkg_name", (String) getTaskInfo(context).second);
        hashMap.put("is_background", isBackground());
        Stats.onEvent(AppContext.get(), "show_ve", hashMap);
    }

    public static void reportClickUsage(Context context) {
        HashMap hashMap = new HashMap();
        hashMap.put("", "push/usage_back/×");
        hashMap.put("taskid", (String) getTaskInfo(context).first);
        hashMap.put("pkg_name", (String) getTaskInfo(context).second);
        hashMap.put("is_background", isBackground());
        // portal push_back_usage separates this click from the gp_back click that PushEvents
        // reports under the same click_ve name.
        hashMap.put("portal", "push_back_usage");
        Stats.onEvent(AppContext.get(), "click_ve", hashMap);
    }

    public static void reportCanceled(Context context, String reason) {
        HashMap hashMap = new HashMap();
        hashMap.put("reason", reason);
        hashMap.put("taskid", (String) getTaskInfo(context).first);
        hashMap.put("pkg_name", (String) getTaskInfo(context).second);
        hashMap.put("is_background", isBackground());
        Stats.onEvent(AppContext.get(), "notify_usage_show_canceled", hashMap);
    }

    public static void reportNoPermission(Context context, String reason) {
        HashMap hashMap = new HashMap();
        hashMap.put("reason", reason);
        hashMap.put("taskid", (String) getTaskInfo(context).first);
        hashMap.put("pkg_name", (String) getTaskInfo(context).second);
        hashMap.put("is_background", isBackground());
        // The event name and field set match PushEvents.reportShowNoPermission, so reports from
        // either class arrive as one event with identical fields.
        Stats.onEvent(AppContext.get(), "notify_show_no_permission", hashMap);
    }

    /**
     * Reads the background state at call time and returns it as "true" or "false" text.
     */
    public static String isBackground() {
        return CommonActivityLifecycle.getInstance().isAppInBackground() ? "true" : "false";
    }

    public static Pair<String, String> getTaskInfo(Context context) {
        return TaskInfo.get(context);
    }
}
