/*
 * Reads the stats on/off switches and upload limits from cloud configuration for the application
 * context, falling back to values the caller supplies.
 */
package sow.stats;

import sow.manager.CloudConfig;
import sow.offerwall.AppContext;

public class SanStatsConfig {
    public static boolean isStatsEnabled() {
        // Passes true as the default, so stats count as enabled unless the cloud configuration
        // turns them off.
        return CloudConfig.getBoolean(AppContext.get(), "san_stats_enable", true);
    }

    public static boolean isStatsImplEnabled() {
        return CloudConfig.getBoolean(AppContext.get(), "san_stats_impl_enable", true);
    }

    public static int maxUploadEvents(int def) {
        // Each numeric getter first checks that the "ad_san_stats_config" entry exists and returns
        // def without reading any key if it doesn't, e.g. maxUploadEvents(100) gives 100.
        if (!CloudConfig.hasConfig(AppContext.get(), "ad_san_stats_config")) return def;
        // def is passed again as the fallback for this key.
        return CloudConfig.getInt(AppContext.get(), "max_upload_events", def);
    }

    public static int maxUploadTimes(int def) {
        if (!CloudConfig.hasConfig(AppContext.get(), "ad_san_stats_config")) return def;
        return CloudConfig.getInt(AppContext.get(), "max_upload_times", def);
    }

    public static int defUploadInterval(int def) {
        if (!CloudConfig.hasConfig(AppContext.get(), "ad_san_stats_config")) return def;
        return CloudConfig.getInt(AppContext.get(), "def_upload_interval", def);
    }

    public static int minUploadInterval(int def) {
        if (!CloudConfig.hasConfig(AppContext.get(), "ad_san_stats_config")) return def;
        return CloudConfig.getInt(AppContext.get(), "min_upload_interval", def);
    }

    public static int medUploadInterval(int def) {
        if (!CloudConfig.hasConfig(AppContext.get(), "ad_san_stats_config")) return def;
        return CloudConfig.getInt(AppContext.get(), "med_upload_interval", def);
    }

    /**
     * Follows the same gate-then-read pattern as the interval getters above.
     */
    public static int specialMinUploadCount(int def) {
        if (!CloudConfig.hasConfig(AppContext.get(), "ad_san_stats_config")) return def;
        return CloudConfig.getInt(AppContext.get(), "special_min_upload_count", def);
    }
}
