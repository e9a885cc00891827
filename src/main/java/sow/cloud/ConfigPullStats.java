/*
 * Sends one CFG_PullResult stats event per report call, carrying the result code, portal, network
 * type, elapsed milliseconds, config version and tag, and the stored cache_data_time. The
 * LinkedHashMap keeps the fields in insertion order, and any exception is logged and does not
 * propagate out of report.
 */
package sow.cloud;

import android.content.Context;

import com.brivatix.ads.core.ConfigManager;

import java.util.LinkedHashMap;

import sow.log.Logger;
import sow.stats.Stats;
import sow.manager.CloudConfig;
import sow.util.NetworkTypeResolver;

/**
 * 数据拉取结构统计
 */
public class ConfigPullStats {

    public static void report(Context context, String code, String portal, long duration) {
        try {
            LinkedHashMap<String, String> params = new LinkedHashMap<>();
            params.put("m", "ccf");
            params.put("result", code);
            params.put("portal", portal);
            params.put("network", NetworkTypeResolver.getNetworkType(context));
            params.put("interval", String.valueOf(duration));
            params.put("cv", ConfigManager.getConfigVersion());
            params.put("ct", ConfigManager.getConfigTAG());
            long cacheDataTime = CloudConfig.getLong(context, "cache_data_time", 0L);
            params.put("cts", cacheDataTime + "");
            Stats.onEvent(context, "CFG_PullResult", params);
        } catch (Exception e) {
            Logger.i("ConfigResultStats", "collectPullResult error : " + e.getMessage());
        }
    }
}
