/*
 * Sends an "ad_dialog_result" stats event with the ad unit id and the error type as decimal text,
 * for example 3 as "3".
 */
package sow.report;

import java.util.HashMap;

import sow.offerwall.AppContext;
import sow.stats.Stats;

/**
 * Reports how an ad's result dialog ended: its ad unit and the error type.
 */
public class ResultReporter {
    public static void report(String adUnitId, int errorType) {
        HashMap<String, String> map = new HashMap<>();
        map.put("ad_unit_id", adUnitId);
        map.put("error_type", String.valueOf(errorType));
        Stats.onEvent(AppContext.get(), "ad_dialog_result", map);
    }
}
