package sow.cpi;

import android.content.Context;
import android.text.TextUtils;

import org.json.JSONArray;

import java.util.HashMap;

import sdk.common.UserAgentHelper;
import sdk.track.AdClickTracker;
import sdk.track.TrackHelper;
import sdk.track.TrackType;
import sow.app.AppInfoStore;
import sow.offerwall.AppContext;
import sow.result.AdResult;
import sow.stats.Stats;

/**
 * CPI ads: fetches one from the ad server, and reports an install of an app an ad sent to the
 * market by firing that ad's effect trackers.
 */
public class CpiAds {
    /** One ad for the request's source placement, or null. */
    public static AdResult query(AdRequestConfig config) {
        CpiAdLoader loader = new CpiAdLoader(AppContext.get(), config.sourceId, config.adType, config);
        loader.load();
        return loader.hasValidAd() ? new AdResult(loader.getAd()) : null;
    }

    /**
     * Reports the package's install: the kept ad's effect trackers are fired with {EFFECT_TYPE} set
     * to the report type, and the app is no longer kept.
     */
    public static void report(final Context context, String packageName, final int reportType) {
        final AppInfoStore.AppInfo info = AppInfoStore.get(context, packageName);
        if (info == null) {
            return;
        }
        AppInfoStore.remove(context, packageName);
        AdClickTracker.getInstance().getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                int failed = 0;
                try {
                    JSONArray urls = new JSONArray(TextUtils.isEmpty(info.reportParams) ? "[]" : info.reportParams);
                    String userAgent = UserAgentHelper.getUserAgent();
                    for (int i = 0; i < urls.length(); i++) {
                        String url = urls.getString(i).replace("{EFFECT_TYPE}", String.valueOf(reportType));
                        if (!TrackHelper.track(url, userAgent, TrackType.CLICK, 0, 0, info.adId)) {
                            failed++;
                        }
                    }
                } catch (Exception e) {
                    failed++;
                }
                HashMap<String, String> params = new HashMap<>();
                params.put("pkg", info.packageName);
                params.put("ad_id", info.adId);
                params.put("pid", info.placementId);
                params.put("type", String.valueOf(reportType));
                params.put("failed", String.valueOf(failed));
                Stats.onEvent(context, "CPI_Report", params);
            }
        });
    }
}
