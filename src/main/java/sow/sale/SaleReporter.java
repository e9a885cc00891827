/*
 * Turns each sale key's numbers into one comma-joined param and sends them all as a single "Sale"
 * event.
 */
package sow.sale;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import sow.offerwall.AppContext;
import sow.stats.Stats;

/**
 * Reports the sale counters that the control broadcast carries ("sale" = "<key>_<number>").
 */
public class SaleReporter {
    private static final SaleReporter INSTANCE = new SaleReporter();

    public static SaleReporter getInstance() {
        return INSTANCE;
    }

    public void report(Map<String, List<Integer>> sales) {
        HashMap<String, String> params = new HashMap<>();
        for (Map.Entry<String, List<Integer>> entry : sales.entrySet()) {
            // For example, key "a" with [1, 2, 3] gives "1,2,3"; an empty map still sends the
            // event, with no params.
            params.put(entry.getKey(), TextUtils.join(",", entry.getValue()));
        }
        Stats.onEvent(AppContext.get(), "Sale", params);
    }
}
