/*
 * Thin helpers over Stats.onEvent. They pass a named event with no fields, or the creative-cache
 * start and result maps, using the application context.
 */
package sow.stats;

import android.content.Context;

import java.util.HashMap;

/**
 * Reports one named event, without arguments, to the stats sink.
 */
public class StatsReporter {
    public static void report(Context context, String event) {
        // A fresh HashMap reaches the sink uncopied and empty, never null.
        Stats.onEvent(context, event, new HashMap<>());
    }

    /** A creative download started (fields: url, retry, the ad's stats keys). */
    public static void reportStart(HashMap<String, String> fields) {
        // The caller's map is passed through unchanged; a null map reaches the sink as null.
        Stats.onEvent(sow.offerwall.AppContext.get(), "Creative_Cache_Start", fields);
    }

    /** A creative download ended (fields: url, result, error, msg, retry, the ad's stats keys). */
    public static void reportResult(HashMap<String, String> fields) {
        Stats.onEvent(sow.offerwall.AppContext.get(), "Creative_Cache_Result", fields);
    }
}
