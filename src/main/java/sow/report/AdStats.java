/*
 * Sends show and click stats events for an ad. Both start from params, which holds the placement,
 * ad id, creative id and report type, and the click event adds the tap details.
 */
package sow.report;

import java.util.HashMap;

import sow.action.ClickInfo;
import sow.ad.AdData;
import sow.offerwall.AppContext;
import sow.stats.Stats;

/**
 * Stats of the shows and clicks of the own network's ads.
 */
public class AdStats {
    public static void reportShowStats(AdData adData, String reportType) {
        Stats.onEvent(AppContext.get(), "Mads_Show", params(adData, reportType));
    }

    public static void reportClickStats(AdData adData, ClickInfo clickInfo, String reportType) {
        HashMap<String, String> params = params(adData, reportType);
        // Without click info, the click event carries only the base params. For clickX 120 and
        // clickY 45, position is "120,45".
        if (clickInfo != null) {
            params.put("action", clickInfo.actionName);
            params.put("position", clickInfo.clickX + "," + clickInfo.clickY);
        }
        Stats.onEvent(AppContext.get(), "Mads_Click", params);
    }

    public static HashMap<String, String> params(AdData adData, String reportType) {
        HashMap<String, String> params = new HashMap<>();
        // adData must be non-null, since its getters are called straight away.
        params.put("pid", adData.getPlacementId());
        params.put("ad_id", adData.getAdId());
        params.put("creative_id", adData.getCreativeId());
        params.put("report_type", reportType);
        return params;
    }
}
