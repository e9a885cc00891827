/*
 * Saves the app info first and then sends a market-start stats event with its package, placement,
 * ad id and source.
 */
package sow.product;

import android.content.Context;

import java.util.HashMap;

import sow.app.AppInfoStore;
import sow.stats.Stats;

/**
 * Records that an ad sent its product to the app market: the app is kept until its install is
 * reported, and a stats event is sent.
 */
public class MarketStartReporter {
    public static void report(Context context, AppInfoStore.AppInfo appInfo) {
        // A null app info ends the call with nothing saved and no event sent.
        if (appInfo == null) {
            return;
        }
        AppInfoStore.save(context, appInfo);
        HashMap<String, String> params = new HashMap<>();
        params.put("pkg", appInfo.packageName);
        params.put("pid", appInfo.placementId);
        params.put("ad_id", appInfo.adId);
        params.put("source", appInfo.source);
        Stats.onEvent(context, "Market_Start", params);
    }
}
