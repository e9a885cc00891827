/*
 * Reports analytics events for the gp_back push notification, plus create and resume events for a
 * page. Each event carries a task id and package name from the Pair that TaskInfo.get returns,
 * taking first as taskid and second as pkg_name. All events except show_push_before and the two
 * page events also add is_background from the activity lifecycle singleton. The Context argument
 * is used only to look up task info, and events are always sent with AppContext.get().
 */
package sow.push;

import android.content.Context;
import android.util.Pair;

import com.brivatix.ads.CommonActivityLifecycle;

import java.util.HashMap;

import sow.offerwall.AppContext;
import sow.stats.Stats;
import sow.task.TaskInfo;

public class PushEvents {
    public static void reportShowBefore(Context context) {
        HashMap hashMap = new HashMap();
        // Each field calls getTaskInfo separately, so TaskInfo.get runs twice per event; the casts
        // assume both pair members are strings.
        hashMap.put("taskid", (String) getTaskInfo(context).first);
        hashMap.put("pkg_name", (String) getTaskInfo(context).second);
        Stats.onEvent(AppContext.get(), "show_push_before", hashMap);
    }

    public static void reportShowVe(Context context) {
        HashMap hashMap = new HashMap();
        // The path goes under the empty-string key, and reportClickVe sends the same path under
        // the same key.
        hashMap.put("", "push/gp_back/×");
        hashMap.put("taskid", (String) getTaskInfo(context).first);
        hashMap.put("pkg_name", (String) getTaskInfo(context).second);
        hashMap.put("is_background", isBackground());
        Stats.onEvent(AppContext.get(), "show_ve", hashMap);
    }

    public static void reportClickVe(Context context) {
        HashMap hashMap = new HashMap();
        hashMap.put("", "push/gp_back/×");
        hashMap.put("taskid", (String) getTaskInfo(context).first);
        hashMap.put("pkg_name", (String) getTaskInfo(context).second);
        hashMap.put("is_background", isBackground());
        // Only the click event has portal; UsageEvents sends its click_ve with push_back_usage
        // instead, which tells the two return paths apart.
        hashMap.put("portal", "push_back_gp");
        Stats.onEvent(AppContext.get(), "click_ve", hashMap);
    }


    public static void reportCreateAlarmNoPermission(Context context) {
        HashMap hashMap = new HashMap();
        hashMap.put("taskid", (String) getTaskInfo(context).first);
        hashMap.put("pkg_name", (String) getTaskInfo(context).second);
        hashMap.put("is_background", isBackground());
        Stats.onEvent(AppContext.get(), "notify_create_alarm_no_permission", hashMap);
    }

    public static void reportShowCanceled(Context context, String reason) {
        HashMap hashMap = new HashMap();
        // reason is stored unchanged, so a null reason becomes a null map value, which HashMap
        // accepts.
        hashMap.put("reason", reason);
        hashMap.put("taskid", (String) getTaskInfo(context).first);
        hashMap.put("pkg_name", (String) getTaskInfo(context).second);
        hashMap.put("is_background", isBackground());
        Stats.onEvent(AppContext.get(), "notify_show_canceled", hashMap);
    }

    public static void reportShowNoPermission(Context context, String reason) {
        HashMap hashMap = new HashMap();
        hashMap.put("reason", reason);
        hashMap.put("taskid", (String) getTaskInfo(context).first);
        hashMap.put("pkg_name", (String) getTaskInfo(context).second);
        hashMap.put("is_background", isBackground());
        Stats.onEvent(AppContext.get(), "notify_show_no_permission", hashMap);
    }

    public static String isBackground() {
        return CommonActivityLifecycle.getInstance().isAppInBackground() ? "true" : "false";
    }

    /**
     * A thin wrapper, so every event in this class reads the task id and package name through one
     * call site.
     */
    public static Pair<String, String> getTaskInfo(Context context) {
        return TaskInfo.get(context);
    }
    public static void reportPageResume(Context context, boolean hasClick) {
        HashMap hashMap = new HashMap();
        // has_click is sent as the text "true" or "false"; the resume and create events differ
        // only in their event name.
        hashMap.put("has_click", hasClick ? "true" : "false");
        hashMap.put("taskid", (String) getTaskInfo(context).first);
        hashMap.put("pkg_name", (String) getTaskInfo(context).second);
        Stats.onEvent(AppContext.get(), "ow_page_resume", hashMap);
    }

    public static void reportPageCreate(Context context, boolean hasClick) {
        HashMap hashMap = new HashMap();
        hashMap.put("has_click", hasClick ? "true" : "false");
        hashMap.put("taskid", (String) getTaskInfo(context).first);
        hashMap.put("pkg_name", (String) getTaskInfo(context).second);
        Stats.onEvent(AppContext.get(), "ow_page_create", hashMap);
    }
}
