package sow.event;

import java.util.HashMap;

import sow.ad.AdData;
import sow.offerwall.AppContext;
import sow.stats.Stats;

/**
 * The stats event of a tap on an ad.
 */
public class ClickEvents {
    public static void onClick(AdData adData) {
        HashMap<String, String> params = new HashMap<>();
        // adData must not be null, because its getters are called without a check.
        params.put("pid", adData.getPlacementId());
        params.put("ad_id", adData.getAdId());
        params.put("creative_id", adData.getCreativeId());
        Stats.onEvent(AppContext.get(), "Ad_Click", params);
    }
}
