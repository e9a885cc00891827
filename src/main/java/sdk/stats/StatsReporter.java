/*
 * Each method packs its arguments as strings into a map and sends it as one named event through
 * the stats library with the app context. reportClickResult serves both show and click pings,
 * which it tells apart by the type name. It records the tracker host, the attempt number and the
 * duration it is given.
 */
package sdk.stats;

import java.util.HashMap;

import sdk.track.TrackType;
import sow.offerwall.AppContext;
import sow.stats.Stats;

/**
 * Stats of the tracking pings and of the landing WebView.
 */
public class StatsReporter {
    public static void reportClickResult(TrackType type, String key, String result, int retryCount, long duration,
                                         String adId, boolean hasUserAgent, String url) {
        HashMap<String, String> params = new HashMap<>();
        params.put("type", type.name());
        params.put("key", key);
        params.put("result", result);
        params.put("retry", String.valueOf(retryCount));
        params.put("duration", String.valueOf(duration));
        params.put("ad_id", adId);
        params.put("has_ua", String.valueOf(hasUserAgent));
        params.put("url", url);
        Stats.onEvent(AppContext.get(), "AD_TrackResult", params);
    }

    public static void reportWebViewError(int errorCode, String description, String url) {
        HashMap<String, String> params = new HashMap<>();
        params.put("error_code", String.valueOf(errorCode));
        params.put("description", description);
        params.put("url", url);
        Stats.onEvent(AppContext.get(), "AD_WebViewError", params);
    }
}
