/*
 * Decides whether a placement, or a placement plus network spot, is still inside a minimum gap
 * since its last recorded load or show. It reads the last time and the interval from AdCounter and
 * subtracts that time from System.currentTimeMillis(). It reports pacing when the interval is
 * positive and the elapsed gap is below it. The load gap is checked first, the show gap only if
 * the load check passes, and results are logged under AC_PACING.
 */
package sow.bb;

import android.content.Context;

import androidx.annotation.NonNull;

import com.brivatix.ads.AdInfo;

import sow.recorder.AdCounter;

public class PacingChecker {

    /** 当前坑位是否在Pacing */
    public static boolean isPlacementInPacing(@NonNull Context context, @NonNull String pid) {
        long loadingSuc = AdCounter.getInstance(context).getPlacementLoadTime(pid);
        long loadingInterval = AdCounter.getInstance(context).getPlacementLoadInterval(pid);
        // Elapsed milliseconds since the recorded load time. The interval is compared against this
        // value in the same unit.
        long diffLoadingDuration = System.currentTimeMillis() - loadingSuc;
        // Example: with an interval of 30000 and a load 10000 ms ago, 10000 < 30000 gives true. At
        // exactly 30000 ms it gives false, because the gap must be strictly less. An interval of 0
        // or below never paces. A recorded time in the future makes the difference negative, which
        // paces whenever the interval is positive.
        boolean isLoadingInPacing = loadingInterval > 0 && (diffLoadingDuration < loadingInterval);
        AdLogger.log(AdLogger.AC_PACING, pid + "#isPlacementInPacing isLoadingInPacing = "
                + isLoadingInPacing
                + " loadingInterval = "
                + loadingInterval
                + " diffLoadDuration = "
                + diffLoadingDuration);
        if (isLoadingInPacing) {
            return true;
        }

        long showingSuc = AdCounter.getInstance(context).getPlacementShowTime(pid);
        long showingInterval = AdCounter.getInstance(context).getPlacementShowInterval(pid);
        long diffShowingDuration = System.currentTimeMillis() - showingSuc;
        // Same rule as the load check, applied to the last show time and the show interval.
        boolean isHourlyInPacing =
                showingInterval > 0 && System.currentTimeMillis() - showingSuc < showingInterval;
        AdLogger.log(AdLogger.AC_PACING,
                pid + "#isPlacementInPacing isLoadingInPacing = false" + " isHourlyInPacing = "
                        + isHourlyInPacing
                        + " showingInterval = "
                        + showingInterval
                        + " diffShowingDuration = "
                        + diffShowingDuration);
        return isHourlyInPacing;
    }

    /** Ad 是否在pacing */
    public static boolean isAdInPacing(@NonNull Context context, @NonNull AdInfo ad) {
        // Judges the ad by the spot pacing of its placement id and network id.
        return isSpotInPacing(context, ad.getPlacementId(), ad.getNetworkId());
    }

    /** 广告坑位+平台 是否在pacing */
    public static boolean isSpotInPacing(@NonNull Context context, @NonNull String pid,
                                         @NonNull String networkId) {
        long loadingSuc = AdCounter.getInstance(context).getSpotLoadTime(pid, networkId);
        long loadingInterval = AdCounter.getInstance(context).getSpotLoadInterval(pid, networkId);
        long diffLoadingDuration = System.currentTimeMillis() - loadingSuc;
        // Same strict-less-than test as the placement check, using this spot's own load time and
        // interval.
        boolean isLoadingInPacing = loadingInterval > 0 && (diffLoadingDuration < loadingInterval);
        AdLogger.log(AdLogger.AC_PACING, pid + "_" + networkId
                + "#isPlacementInPacing isLoadingInPacing = " + isLoadingInPacing
                + " loadingInterval = " + loadingInterval
                + " diffDuration = " + diffLoadingDuration
        );
        if (isLoadingInPacing) {
            return true;
        }
        long showingSuc = AdCounter.getInstance(context).getSpotShowTime(pid, networkId);
        long showingInterval = AdCounter.getInstance(context).getSpotShowInterval(pid, networkId);
        long diffShowingDuration = System.currentTimeMillis() - showingSuc;
        // Reached only when the spot's load gap has passed; applies the same rule to the spot's
        // last show time.
        boolean isHourlyInPacing =
                showingInterval > 0 && diffShowingDuration < showingInterval;
        AdLogger.log(AdLogger.AC_PACING,
                pid + "_" + networkId + "#isSpotInPacing isLoadingInPacing = false "
                        + "isHourlyInPacing = " + isHourlyInPacing
                        + " showingInterval = " + showingInterval
                        + " diffShowingDuration = " + diffShowingDuration
        );
        return isHourlyInPacing;
    }
}
