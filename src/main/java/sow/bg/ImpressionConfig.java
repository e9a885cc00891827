/*
 * Reads three impression thresholds from CloudConfig once, when the class initializes, falling
 * back to 1000, 100 and 100. Changes made to the config afterwards do not reach these constants.
 */
package sow.bg;

import sow.offerwall.AppContext;
import sow.manager.CloudConfig;

/**
 * @desc 运营配置的最低曝光时长, 最低透明度, 最低曝光面积
 */
public class ImpressionConfig {

    /**
     * 最低曝光时间
     */
    public static final int IMP_TRACK_MIN_TIME = CloudConfig.getInt(
            AppContext.get(), "imp_track_min_time", 1000);

    /**
     * 最低曝光面积
     */
    public static final int IMP_TRACK_MIN_PERCENT = CloudConfig.getInt(
            AppContext.get(), "imp_track_min_percent", 100);

    /**
     * 最低透明度
     */
    public static final float IMP_TRACK_MIN_ALPHA = CloudConfig.getInt(
            AppContext.get(), "imp_track_min_alpha", 100) / 100f;

    public static int getMinTime() {
        return IMP_TRACK_MIN_TIME;
    }

    public static int getMinPercent() {
        return IMP_TRACK_MIN_PERCENT;
    }

    /**
     * The alpha is configured as a percent and divided by 100, so 100 gives 1.0f and 50 gives
     * 0.5f.
     */
    public static float getMinAlpha() {
        return IMP_TRACK_MIN_ALPHA;
    }
}
