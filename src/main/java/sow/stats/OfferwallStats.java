/*
 * Packs the abort-task dialog's fields into one map and passes the caller's event name to
 * OWEventTracker.
 */
package sow.stats;

import java.util.HashMap;

import sow.helper.OWEventTracker;

/**
 * Stats of the abort-task dialog, sent as offerwall common events.
 */
public class OfferwallStats {

    public static void reportEvent(String event, String action, String offerId, String taskId, String stateKey,
                                   String coins, String confirmed, String packageName) {
        HashMap<String, String> map = new HashMap<>();
        map.put("action", action);
        map.put("ad_id", offerId);
        map.put("task_id", taskId);
        map.put("state", stateKey);
        map.put("coins", coins);
        map.put("confirmed", confirmed);
        map.put("package_name", packageName);
        // The category is always "cpi_abort_task" and the label always empty; values, including
        // null ones, are put into the map as the caller passed them.
        OWEventTracker.trackCommonEvent("cpi_abort_task", "item", event, "", map);
    }
}
