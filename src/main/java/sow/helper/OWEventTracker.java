/*
 * Builds string maps of analytics fields and sends them through Stats.onEvent, using the
 * application context from AppContext. Most methods fill a map and pass it to trackCommonEvent,
 * which adds page, area, event, portal and the logged-in user id, then sends the map as
 * game_common_event. The timing and dispatch methods send under the caller's event name instead,
 * and dispatch sends a second game_common_event from the same map. The short trackTask,
 * trackTiming and trackDispatch methods pass empty strings for the extra arguments of their Extra
 * or Detailed variants.
 */
package sow.helper;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import sow.offerwall.AppContext;
import sow.stats.Stats;

public class OWEventTracker {

    /**
     * Sent as game_common_event with page fixed to interface and the caller's page used as the
     * portal; errMsg is added only when it is non-empty.
     */
    public static void trackInterfaceResult(String page, boolean success, String errmsg) {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("type", "interface");
        map.put("content_type", "new_make_money");
        map.put("isSuccess", String.valueOf(success));
        if (!TextUtils.isEmpty(errmsg)) {
            map.put("errMsg", errmsg);
        }
        trackCommonEvent("interface", "item", "event_result", page, map);
    }

    public static void trackAdCard(String page, String area, String event, String cardType) {
        // Any exception while building or sending is caught and printed rather than thrown to the
        // caller; the portal is sent as an empty string.
        try {
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("card_type", cardType);
            map.put("type", "ad");
            map.put("content_type", "new_make_money");
            trackCommonEvent(page, area, event, "", map);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 任务详情页埋点
     *
     * @param taskCardType 卡片类型
     * @param taskType     业务类型
     * @param taskKind     3: cpi_task, 4: midas_task
     */
    public static void trackTask(String area, String event, String trackId, String taskId, String gameId
            , String taskCardType, String taskType, String isSuccess, String icon_blank, String packageName, String taskKind) {
        // Passes an empty shortName, so param4 is left out of the map.
        trackTaskExtra(area, event, trackId, taskId, gameId, taskCardType, taskType, isSuccess, icon_blank, packageName, taskKind, "");
    }

    /**
     * 任务详情页埋点
     *
     * @param taskCardType 卡片类型
     * @param taskType     业务类型
     * @param taskKind     3: cpi_task, 4: midas_task
     */
    public static void trackTaskExtra(String area, String event, String trackId, String taskId, String gameId
            , String taskCardType, String taskType, String isSuccess, String icon_blank, String packageName, String taskKind, String shortName) {

        // Page is fixed to cpi_detail. The caller's area argument is sent as the portal, while the
        // area key itself is item.
        String page = "cpi_detail";
        String name = "cpi_task";
        // Only "4" maps to midas_task; "3" and every other value keep cpi_task, so taskKind "7"
        // gives cpi_task. A null taskKind makes the string switch throw NullPointerException.
        switch (taskKind) {
            case "3":
                name = "cpi_task";
                break;
            case "4":
                name = "midas_task";
                break;
        }
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("id", taskId);
        map.put("game_id", gameId);
        map.put("name", name);
        map.put("card_type", taskCardType);
        map.put("type", "task");
        map.put("content_type", "new_make_money");
        map.put("param1", taskType);
        map.put("param2", taskKind);
        map.put("param3", trackId);
        map.put("isSuccess", isSuccess);
        map.put("blankTime", icon_blank);
        map.put("package_name", packageName);
        if (!TextUtils.isEmpty(shortName)) {
            map.put("param4", shortName);
        }
        trackCommonEvent(page, "item", event, area, map);
    }

    public static void trackTiming(String eventName, String pageId, String wRid, String traceId,
                                   long st, long et, String errorMsg,
                                   String appId, String offerId, String packageName, String taskId, String taskType, String exFoS) {
        // Passes empty pid and page name, which are still put in the map as empty strings.
        trackTimingDetailed(eventName, pageId, wRid, traceId, st, et, errorMsg, appId, offerId, packageName, taskId, taskType, exFoS, "", "");
    }


    public static void trackTimingDetailed(String eventName, String pageId, String wRid, String traceId,
                                           long st, long et, String errorMsg,
                                           String appId, String offerId, String packageName, String taskId, String taskType, String exFoS, String pid, String pageName) {
        HashMap<String, String> map = new HashMap<String, String>();
        if (!TextUtils.isEmpty(wRid)) {
            map.put("w_rid", wRid);
        }
        // pid and page_id are put unconditionally, unlike the optional fields around them, so a
        // null argument is stored as a null value.
        map.put("pid", pid);
        map.put("page_id", pageName);
        map.put("task_id", taskId);
        map.put("task_type", taskType);
        if (!TextUtils.isEmpty(traceId)) {
            map.put("sts", traceId);
        }
        map.put("st", st + "");
        map.put("et", et + "");
        // duration is et minus st as a decimal string: st 1000 and et 1450 give "450", and an et
        // smaller than st gives a negative value.
        map.put("duration", (et - st) + "");
        if (!TextUtils.isEmpty(errorMsg)) {
            map.put("error_message", errorMsg);
        }
        if (!TextUtils.isEmpty(appId)) {
            map.put("amp_app_id", appId);
        }
        if (!TextUtils.isEmpty(pageId)) {
            // The pageId argument goes under portal, while pageName goes under page_id.
            map.put("portal", pageId);
        }
        if (!TextUtils.isEmpty(offerId)) {
            map.put("ad_id", offerId);
        }
        if (!TextUtils.isEmpty(packageName)) {
            map.put("pkg_name", packageName);
        }
        map.put("traffic_scene", "offerWall_middle");
        if (!TextUtils.isEmpty(exFoS)) {
            map.put("exfo", exFoS);
        }
        Stats.onEvent(AppContext.get(), eventName, map);
    }

    public static void trackDispatch(String eventName, String offerId,
                                     String page, String area, String type, String event,
                                     String portal, String packageName, String wRid, String appId,
                                     boolean isLocal, String taskId, String taskType) {
        // Passes empty pid and page name, which are put into the map as empty strings.
        trackDispatchDetailed(eventName, offerId, page, area, type, event, portal, packageName, wRid, appId, isLocal, taskId, taskType, "", "");
    }

    public static void trackDispatchDetailed(String eventName, String offerId,
                                             String page, String area, String type, String event,
                                             String portal, String packageName, String wRid, String appId,
                                             boolean isLocal, String taskId, String taskType, String pid, String pageName) {
        HashMap<String, String> map = new HashMap<String, String>();
        if (!TextUtils.isEmpty(offerId)) {
            map.put("ad_id", offerId);
        }
        map.put("pid", pid);
        map.put("page_id", pageName);
        if (!TextUtils.isEmpty(page)) {
            map.put("page", page);
        }
        if (!TextUtils.isEmpty(area)) {
            map.put("area", area);
        }
        if (!TextUtils.isEmpty(taskId)) {
            map.put("task_id", taskId);
        }
        // The type argument fills task_type and event fills task_status; the taskType argument is
        // sent further down under exfo.
        if (!TextUtils.isEmpty(type)) {
            map.put("task_type", type);
        }
        if (!TextUtils.isEmpty(event)) {
            map.put("task_status", event);
        }

        if (!TextUtils.isEmpty(portal)) {
            map.put("portal", portal);
        }
        if (!TextUtils.isEmpty(packageName)) {
            map.put("pkg_name", packageName);
        }
        // tm is the send time in milliseconds since the epoch.
        map.put("tm", System.currentTimeMillis() + "");
        if (!TextUtils.isEmpty(wRid)) {
            map.put("w_rid", wRid);
        }
        if (!TextUtils.isEmpty(appId)) {
            map.put("amp_app_id", appId);
        }
        // dispatch_status is local when isLocal is true, otherwise network.
        map.put("dispatch_status", isLocal ? "local" : "network");
        map.put("traffic_scene", "offerWall_middle");
        if (!TextUtils.isEmpty(taskType)) {
            map.put("exfo", taskType);
        }
        // The map is first sent under eventName; the same map then gains an event key and is sent
        // again as game_common_event.
        Stats.onEvent(AppContext.get(), eventName, map);
        // Only the exact name ADWall_Show yields event_show, and every other name yields
        // event_click. A null eventName has already reached Stats above and throws
        // NullPointerException here.
        map.put("event", eventName.equals("ADWall_Show") ? "event_show" : "event_click");
        Stats.onEvent(AppContext.get(), "game_common_event", map);
    }

    public static void trackTaskRow(String event, String area, String page, String cardId, String taskName, String taskType, String cardType
            , String gameId, String trackId, String packageName, int rowNum, int taskState) {
        // Any exception is caught and silently dropped.
        try {
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("name", taskName);
            map.put("id", cardId);
            map.put("game_id", gameId);
            map.put("type", cardType);
            map.put("content_type", "new_make_money");
            map.put("param1", taskType);
            map.put("param3", trackId);
            if (!TextUtils.isEmpty(packageName)) {
                map.put("package_name", packageName);
            }
            // A rowNum of -1 leaves row_pos out; any other value, including other negatives, is
            // sent.
            if (rowNum != -1) {
                map.put("row_pos", rowNum + "");
            }
            map.put("param2", taskState + "");
            trackCommonEvent(page, "item", event, area, map);
        } catch (Exception e) {
        }
    }

    public static void trackCpiIncentive(String event, String taskName, String taskId, String area, String cardType, String taskType, String isInstalled, String packageName) {

        // Page is fixed to cpi_detail and the portal to cpi_task. taskName goes under param3 and
        // isInstalled under isSuccess, and content_type is incentive rather than new_make_money.
        String page = "cpi_detail";

        HashMap<String, String> map = new HashMap<String, String>();
        map.put("id", taskId);
        map.put("card_type", cardType);
        map.put("name", "cpi_task");
        map.put("type", "task");
        map.put("content_type", "incentive");
        map.put("param1", taskType);
        map.put("param3", taskName);
        map.put("isSuccess", isInstalled);
        map.put("package_name", packageName);
        trackCommonEvent(page, "item", event, "cpi_task", map);
    }

    /**
     * Base keys are put first and the caller's map is copied over them, so a caller key such as
     * portal or event replaces the base value. The user id is read through OWLoginHelper on every
     * call and left out when it is empty.
     */
    public static void trackCommonEvent(String page, String area, String event, String portal, Map<String, String> map) {
        HashMap<String, String> logMap = new HashMap<String, String>();
        logMap.put("page", page);
        logMap.put("area", area);
        logMap.put("event", event);
        logMap.put("portal", portal);
        String userId = OWLoginHelper.getInstance().getUserId();
        if (!TextUtils.isEmpty(userId)) {
            logMap.put("guser_id", userId);
        }
        if (map != null && map.size() > 0) {
            logMap.putAll(map);
        }
        Stats.onEvent(AppContext.get(), "game_common_event", logMap);
    }

    public static void trackRefreshClick(String portal) {

        // Exceptions are caught and dropped; the single portal key is sent as the event
        // Game_net_refre_click.
        try {
            LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
            map.put("portal", portal);
            Stats.onEvent(AppContext.get(), "Game_net_refre_click", map);
        } catch (Exception e) {
        }

    }
}
