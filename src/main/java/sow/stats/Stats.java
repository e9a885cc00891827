package sow.stats;

import android.content.Context;

import com.brivatix.ads.base.IStats;

import java.util.HashMap;
import java.util.Map;

import sow.log.Logger;

/**
 * The SDK's stats sink: events go to the IStats that the host injects at init; with none
 * injected nothing is sent.
 */
public class Stats {
    private static volatile IStats stats;

    public static void setStats(IStats iStats) {
        stats = iStats;
    }

    public static IStats getStats() {
        return stats;
    }

    public static void onEvent(Context context, String event, Map<String, String> params) {
        Logger.d("Stats", event + " " + params);
        IStats sink = stats;
        if (sink != null) sink.onEvent(context, event, toHashMap(params));
    }

    public static void onRandomEvent(Context context, String event, Map<String, String> params) {
        Logger.d("Stats", event + " " + params);
        IStats sink = stats;
        if (sink != null) sink.onRandomEvent(context, event, toHashMap(params));
    }

    private static HashMap<String, String> toHashMap(Map<String, String> params) {
        if (params instanceof HashMap || params == null) return (HashMap<String, String>) params;
        return new HashMap<>(params);
    }
}
