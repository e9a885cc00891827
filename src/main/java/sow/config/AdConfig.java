package sow.config;

import java.util.LinkedHashMap;

import sow.offerwall.AppContext;
import sow.stats.Stats;

/**
 * Ad-side settings and the SDK's own error report.
 */
public class AdConfig {
    /**
     * Sends an error report to the stats sink.
     */
    public static void submit(String error) {
        LinkedHashMap<String, String> map = new LinkedHashMap<>();
        map.put("error", error);
        Stats.onEvent(AppContext.get(), "ERR_SdkReport", map);
    }

    /**
     * How long a video ad's CTA card waits before it slides in, in ms (cloud key
     * "animation_start_delay", default 0).
     */
    public static long getAnimationStartDelay() {
        return sow.manager.CloudConfig.getLong(AppContext.get(), "animation_start_delay", 0);
    }

    /**
     * Whether an anchor item that has loaded is held for its start delay plus wait time rather than
     * its anchor wait time (cloud key "anchor_wait_after_start", default false).
     */
    public static boolean isAnchorWaitAfterStart() {
        return sow.manager.CloudConfig.getBoolean(AppContext.get(), "anchor_wait_after_start", false);
    }

    /**
     * Whether a branch ad (type 7) sends its click and landing page to its app's store page (cloud
     * key "branch_package_enable", default false).
     */
    public static boolean isBranchPackageEnabled() {
        return sow.manager.CloudConfig.getBoolean(AppContext.get(), "branch_package_enable", false);
    }

    /**
     * Whether a branch ad's landing page is replaced by its branch click URL (cloud key
     * "branch_link_enable", default false).
     */
    public static boolean isBranchLinkEnabled() {
        return sow.manager.CloudConfig.getBoolean(AppContext.get(), "branch_link_enable", false);
    }
}
