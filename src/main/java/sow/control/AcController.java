package sow.control;

import android.content.Context;

import java.util.Map;

import sow.bb.AdLogger;
import sow.recorder.AdCounter;

/**
 * Ad-control (capping and pacing) commands of the control broadcast: switch the "AC" debug log,
 * clear the counters, and dump them to the log.
 */
public class AcController {
    public static void setEnabled(boolean enabled) {
        AdLogger.setDebugFlag(enabled ? "1" : "0");
    }

    public static void clear(Context context) {
        AdCounter counter = AdCounter.getInstance(context);
        for (String key : counter.counterStore.getAll().keySet()) {
            counter.counterStore.remove(key);
        }
        counter.lastEventTimes.clear();
    }

    public static void check(Context context) {
        for (Map.Entry<String, ?> entry : AdCounter.getInstance(context).counterStore.getAll().entrySet()) {
            AdLogger.log("AC.Check", entry.getKey() + " = " + entry.getValue());
        }
    }
}
