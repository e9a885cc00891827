package sow.stats;

import sow.config.ConfigReader;
import sow.config.ConfigSource;

/**
 * Stats switches and upload limits read from the shared config, each falling back to a default
 * when keys are absent.
 */
public class SanStatsConfig {
    public static boolean isStatsEnabled() {
        // An absent key leaves stats on. The same holds for the impl switch below.
        return ConfigReader.getBoolean(ConfigSource.get(), "san_stats_enable", true);
    }

    public static boolean isStatsImplEnabled() {
        return ConfigReader.getBoolean(ConfigSource.get(), "san_stats_impl_enable", true);
    }

    public static int maxUploadEvents(int def) {
        // Field keys count only when the ad_san_stats_config key exists. Without it, def is
        // returned even if max_upload_events is set. The other limit getters follow the same rule.
        if (!ConfigReader.hasKey(ConfigSource.get(), "ad_san_stats_config")) return def;
        return ConfigReader.getInt(ConfigSource.get(), "max_upload_events", def);
    }

    public static int maxUploadTimes(int def) {
        if (!ConfigReader.hasKey(ConfigSource.get(), "ad_san_stats_config")) return def;
        return ConfigReader.getInt(ConfigSource.get(), "max_upload_times", def);
    }

    public static int defUploadInterval(int def) {
        if (!ConfigReader.hasKey(ConfigSource.get(), "ad_san_stats_config")) return def;
        return ConfigReader.getInt(ConfigSource.get(), "def_upload_interval", def);
    }

    public static int minUploadInterval(int def) {
        if (!ConfigReader.hasKey(ConfigSource.get(), "ad_san_stats_config")) return def;
        return ConfigReader.getInt(ConfigSource.get(), "min_upload_interval", def);
    }

    public static int medUploadInterval(int def) {
        if (!ConfigReader.hasKey(ConfigSource.get(), "ad_san_stats_config")) return def;
        return ConfigReader.getInt(ConfigSource.get(), "med_upload_interval", def);
    }

    public static int specialMinUploadCount(int def) {
        if (!ConfigReader.hasKey(ConfigSource.get(), "ad_san_stats_config")) return def;
        return ConfigReader.getInt(ConfigSource.get(), "special_min_upload_count", def);
    }
}
