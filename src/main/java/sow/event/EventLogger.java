/*
 * Sends a named stats event, tagged with one task's id, using the app-wide context.
 */
package sow.event;

import java.util.HashMap;

import sow.offerwall.AppContext;
import sow.stats.Stats;

/**
 * Sends a stats event about one task.
 */
public class EventLogger {
    public static void log(String taskId, String event) {
        HashMap<String, String> map = new HashMap<>();
        // The map sent holds only the task_id entry.
        map.put("task_id", taskId);
        Stats.onEvent(AppContext.get(), event, map);
    }
}
