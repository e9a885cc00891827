/*
 * Reads cache_mode once at construction. A missing or non-numeric value gives 0.
 */
package sow.ad;

import org.json.JSONObject;

/**
 * What the ad server says about caching the ad's placement ("placement_config"): cache mode 1
 * shows a video ad only once its video is cached.
 */
public class PlacementConfig {
    public final int cacheMode;

    public PlacementConfig(JSONObject json) {
        cacheMode = json.optInt("cache_mode");
    }

    public int getCacheMode() {
        return cacheMode;
    }
}
