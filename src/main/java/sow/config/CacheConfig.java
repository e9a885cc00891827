package sow.config;

import sow.manager.CloudConfig;
import sow.offerwall.AppContext;

/**
 * Which cached creatives an ad needs before it is shown, from the cloud config.
 */
public class CacheConfig {

    /** A video ad needs its video cached (cloud key "video_cache_check", default true). */
    public static boolean isVideoCheckEnabled() {
        return CloudConfig.getBoolean(AppContext.get(), "video_cache_check", true);
    }

    /** An ad with landing resources needs them cached (cloud key "landing_cache_check", default false). */
    public static boolean isLandingPageCheckEnabled() {
        return CloudConfig.getBoolean(AppContext.get(), "landing_cache_check", false);
    }
}
