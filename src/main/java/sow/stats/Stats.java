/*
 * Static sink that every stats helper reports through. setStats swaps the sink at any time, and
 * events raised while it is null are only logged. Every event is logged first, then converted to a
 * HashMap for the IStats interface. The report helpers build fixed event names from ad fields and
 * the application context.
 */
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
    /**
     * Volatile, so a sink set on one thread is seen by events raised on any other.
     */
    private static volatile IStats stats;

    public static void setStats(IStats iStats) {
        stats = iStats;
    }

    public static IStats getStats() {
        return stats;
    }

    public static void onEvent(Context context, String event, Map<String, String> params) {
        Logger.d("Stats", event + " " + params);
        // The field is read once into a local, so a concurrent setStats(null) between the null
        // check and the call cannot cause a NullPointerException.
        IStats sink = stats;
        if (sink != null) sink.onEvent(context, event, toHashMap(params));
    }

    public static void onRandomEvent(Context context, String event, Map<String, String> params) {
        Logger.d("Stats", event + " " + params);
        // Same single read of the sink as in onEvent, for the same reason.
        IStats sink = stats;
        if (sink != null) sink.onRandomEvent(context, event, toHashMap(params));
    }

    private static HashMap<String, String> toHashMap(Map<String, String> params) {
        // Any HashMap, subclasses such as LinkedHashMap included, and null are passed through
        // without copying; any other Map is copied, so the sink may get the caller's own map.
        if (params instanceof HashMap || params == null) return (HashMap<String, String>) params;
        return new HashMap<>(params);
    }

    /** "AD_ActionResult": how a click's action ended (result 1 or 0) and how long it took. */
    public static void reportActionResult(int result, int actionType, sow.ad.AdData ad, String actionName, long duration) {
        // The ad must not be null, since its placement and ad ids are read unguarded; result and
        // duration are sent as decimal strings.
        HashMap<String, String> params = new HashMap<>();
        params.put("result", String.valueOf(result));
        params.put("action_type", String.valueOf(actionType));
        params.put("pid", ad.getPlacementId());
        params.put("ad_id", ad.getAdId());
        params.put("action", actionName);
        params.put("duration", String.valueOf(duration));
        onEvent(sow.offerwall.AppContext.get(), "AD_ActionResult", params);
    }

    /** "AD_ClickEvent": the outcome of a click's deep link. */
    public static void reportClickEvent(String adFormat, String placementId, String loaderClassName, String adapter,
                                        String bid, String event, String result, String message, String extra, String url) {
        // Every argument is put in as given, so null arguments arrive as null values in the map.
        HashMap<String, String> params = new HashMap<>();
        params.put("ad_format", adFormat);
        params.put("pid", placementId);
        params.put("loader", loaderClassName);
        params.put("adapter", adapter);
        params.put("bid", bid);
        params.put("event", event);
        params.put("result", result);
        params.put("msg", message);
        params.put("extra", extra);
        params.put("url", url);
        onEvent(sow.offerwall.AppContext.get(), "AD_ClickEvent", params);
    }
}
