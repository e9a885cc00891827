/*
 * Builds the "Mads_Action" event from a click's tracker result and the ad's placement and ad ids.
 * It sends the event through Stats.onEvent with the application context, so nothing is sent while
 * no stats sink is injected.
 */
package sow.stats;

import java.util.HashMap;

import sow.ad.AdData;
import sow.offerwall.AppContext;

/**
 * Stats of the effect trackers fired for a click's action.
 */
public class ActionStats {
    /**
     * @param result 0 when every tracker was reached, 1 when one failed
     */
    public static void collectAction(int result, AdData adData, String source, int effectType) {
        HashMap<String, String> params = new HashMap<>();
        params.put("result", String.valueOf(result));
        params.put("pid", adData.getPlacementId());
        params.put("ad_id", adData.getAdId());
        params.put("source", source);
        params.put("effect_type", String.valueOf(effectType));
        Stats.onEvent(AppContext.get(), "Mads_Action", params);
    }
}
