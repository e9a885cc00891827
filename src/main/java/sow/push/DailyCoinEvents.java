/*
 * Builds analytics events for the daily coin push notification and sends each one through
 * Stats.onEvent. Every event uses the shared context from AppContext.get(), so the Context
 * argument is never read. Every event map carries is_background, read from the activity lifecycle
 * singleton at the moment of reporting. The show and click events also put a path string under an
 * empty key, and only the click event adds a portal value.
 */
package sow.push;

import android.content.Context;

import com.brivatix.ads.CommonActivityLifecycle;

import java.util.HashMap;

import sow.offerwall.AppContext;
import sow.stats.Stats;

public class DailyCoinEvents {
    public static void reportShowDailyCoin(Context context) {
        HashMap hashMap = new HashMap();
        hashMap.put("", "push/daily_coin/×");
        hashMap.put("is_background", isBackground());
        Stats.onEvent(AppContext.get(), "show_ve", hashMap);
    }

    public static void reportClickGpBack(Context context) {
        HashMap hashMap = new HashMap();
        hashMap.put("", "push/gp_back/×");
        hashMap.put("is_background", isBackground());
        hashMap.put("portal", "push_back_gp");
        Stats.onEvent(AppContext.get(), "click_ve", hashMap);
    }

    public static void reportNoAlarmPermission(Context context) {
        HashMap hashMap = new HashMap();
        hashMap.put("is_background", isBackground());
        Stats.onEvent(AppContext.get(), "notify_create_daily_coin_alarm_no_permission", hashMap);
    }

    public static void reportCanceled(Context context, String reason) {
        HashMap hashMap = new HashMap();
        hashMap.put("reason", reason);
        hashMap.put("is_background", isBackground());
        Stats.onEvent(AppContext.get(), "notify_show_daily_coin_canceled", hashMap);
    }

    public static void reportNoPermission(Context context, String reason) {
        HashMap hashMap = new HashMap();
        hashMap.put("reason", reason);
        hashMap.put("is_background", isBackground());
        Stats.onEvent(AppContext.get(), "notify_show_daily_coin_no_permission", hashMap);
    }

    /**
     * Converts the lifecycle singleton's background state to the text "true" or "false", matching
     * the string values the maps carry.
     */
    public static String isBackground() {
        return CommonActivityLifecycle.getInstance().isAppInBackground() ? "true" : "false";
    }
}
