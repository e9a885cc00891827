/*
 * Sends one SDK_Init stats event carrying the elapsed wall-clock milliseconds since initStartTime
 * and the caller's bootTime, both as decimal strings.
 */
package sow.metrics;

import android.content.Context;

import java.util.HashMap;

import sow.stats.Stats;

/**
 * Reports how long SDK init took.
 */
public class InitMetrics {
    public static void report(Context context, long initStartTime, long bootTime) {
        HashMap<String, String> params = new HashMap<>();
        params.put("duration", String.valueOf(System.currentTimeMillis() - initStartTime));
        params.put("boot_time", String.valueOf(bootTime));
        Stats.onEvent(context, "SDK_Init", params);
    }
}
