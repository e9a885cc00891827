/*
 * Sends analytics events through Stats after stamping each parameter map with common fields: a
 * user id, the SDK version name and the device GAID. onEvent and onEventForOuter behave the same
 * apart from their log tag. Both modify the caller's map in place, so the added fields remain in
 * it afterwards.
 */
package sow.offerwall;

import android.content.Context;

import java.util.HashMap;

import sow.helper.OWLoginHelper;
import sow.log.Logger;
import sow.stats.Stats;
import sow.util.DeviceHelper;

public final class EventReporter {
    // 事件上报通用方法，自动携带通用参数
    public static void onEvent(Context context, String event, HashMap<String, String> map) {
        // A null map becomes a fresh one, so events sent without parameters still carry the common
        // fields.
        if (map == null) map = new HashMap<>();
        addCommonParams(context, map);
        Stats.onEvent(context, event, map);
        Logger.d("RWD_STATS", "#onEvent[" + event + "]  Info = " + ((map != null) ? map.toString() : ""));
    }

    // 外部事件上报，自动携带通用参数
    public static void onEventForOuter(Context context, String event, HashMap<String, String> map) {
        // Same null handling as onEvent. Only the log tag differs.
        if (map == null) map = new HashMap<>();
        addCommonParams(context, map);
        Stats.onEvent(context, event, map);
        Logger.d("RWD_STATS", "#onEventForOuter[" + event + "]  Info = "
                + ((map != null) ? map.toString() : ""));
    }

    // 异常上报，当前为空实现
    public static void logException(Context context, Exception exception) {
    }

    public static void addCommonParams(Context context, HashMap<String, String> map) {
        if (map == null) {
            map = new HashMap<>();
        }
        // An explicitly supplied userId is kept, and only a missing one is filled from the login
        // helper. sdkVersionName and gaidExt are always overwritten.
        if (!map.containsKey("userId")) {
            map.put("userId", OWLoginHelper.getInstance().getUserId());
        }
        map.put("sdkVersionName", "3.12.6.14-dev");
        map.put("gaidExt", DeviceHelper.getGaid(context));
    }
}
