/*
 * Sends one stats event whose name is the action argument, with the ad, the URL, the duration and
 * the result as string params.
 */
package sow.report;

import java.util.HashMap;

import sow.offerwall.AppContext;
import sow.stats.Stats;

/**
 * Stats of one creative load: which ad, which URL, how long it took and whether it worked.
 */
public class EventReporter {

    public static void report(String placementId, String adId, String url, String action, long duration,
                              String result, String creativeType) {
        HashMap<String, String> map = new HashMap<>();
        map.put("pid", placementId);
        map.put("ad_id", adId);
        map.put("url", url);
        // The duration is sent as its decimal text; for example, 1500 becomes "1500".
        map.put("duration", String.valueOf(duration));
        map.put("result", result);
        map.put("creative_type", creativeType);
        Stats.onEvent(AppContext.get(), action, map);
    }
}
