/*
 * Thin reporting helpers that forward task list events to OWEventTracker. reportPageEnd and
 * reportTaskEvent go through trackCommonEvent, and reportTaskEvent first packs its arguments into
 * a map with fixed keys. reportAdWallEvent passes all its arguments to trackDispatch unchanged and
 * in the same order.
 */
package sow.platform;

import java.util.HashMap;

import sow.helper.OWEventTracker;

/**
 * Stats of the task list: page end, ad-wall show/click and task row events.
 */
public class Stats {

    public static void reportPageEnd(String page) {
        OWEventTracker.trackCommonEvent(page, "page", "page_end", "", null);
    }

    public static void reportAdWallEvent(String event, String itemId, String spotId, String area, String type,
                                         String action, String portal, String packageName, String category,
                                         String label, boolean isNew, String taskId, String extraInfo) {
        OWEventTracker.trackDispatch(event, itemId, spotId, area, type, action, portal, packageName, category,
                label, isNew, taskId, extraInfo);
    }

    public static void reportTaskEvent(String event, String portal, String spotId, String taskId, String extras,
                                       String step, String type, String itemId, String action, String packageName,
                                       int position, long limitTimes) {
        HashMap<String, String> map = new HashMap<>();
        map.put("id", taskId);
        map.put("exfo", extras);
        map.put("step", step);
        map.put("type", type);
        map.put("item_id", itemId);
        map.put("action", action);
        map.put("package_name", packageName);
        // Numbers become decimal strings, e.g. position 2 and limitTimes 5 give row_pos "2" and
        // limit "5"; null string arguments are stored as null values in the map.
        map.put("row_pos", String.valueOf(position));
        map.put("limit", String.valueOf(limitTimes));
        OWEventTracker.trackCommonEvent(spotId, "item", event, portal, map);
    }
}
