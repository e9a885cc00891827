package sow.core;

import java.util.HashMap;

import sow.helper.OWEventTracker;

/**
 * Stats of the task-done dialog, sent as offerwall common events.
 */
public class StatsReporter {

    public static void reportTaskEvent(String event, String action, String portal, String taskId, String cardType,
                                       String taskName, String taskType, String extras) {
        HashMap<String, String> map = new HashMap<>();
        map.put("action", action);
        map.put("id", taskId);
        map.put("card_type", cardType);
        map.put("name", taskName);
        map.put("param1", taskType);
        map.put("exfo", extras);
        OWEventTracker.trackCommonEvent("cpi_task_done", "item", event, portal, map);
    }

    public static void reportEvent(String page, String area, String event, String portal) {
        OWEventTracker.trackCommonEvent(page, area, event, portal, null);
    }
}
