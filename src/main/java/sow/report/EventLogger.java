/*
 * Writes the same message to the info log and, under the key "msg", to an "ow_notify_log" stats
 * event.
 */
package sow.report;

import android.content.Context;

import java.util.HashMap;

import sow.log.Logger;
import sow.stats.Stats;

/**
 * Records why an offerwall notification step stopped, in the log and as a stats event.
 */
public class EventLogger {
    public static void log(Context context, String message) {
        Logger.i("EventLogger", message);
        HashMap<String, String> map = new HashMap<>();
        map.put("msg", message);
        Stats.onEvent(context, "ow_notify_log", map);
    }
}
