/*
 * Decides whether a placement, or a placement plus network spot, has reached its count caps. It
 * compares counters from the AdCounter singleton with limits read from the same object. Each check
 * tests the daily window before the hourly one and returns at the first cap reached. Load caps are
 * checked only when the caller passes the flag, and showing caps after them. A count equal to its
 * limit already counts as out of cap, and each step is logged under AC_CAPPING.
 */
package sow.bb;

import android.content.Context;

import androidx.annotation.NonNull;

import com.brivatix.ads.AdInfo;

import sow.recorder.AdCounter;

/**
 * 广告限频限次检查
 */
public class CappingChecker {
    /** 单个广告位（Placement）是否在capping */
    public static boolean isPlaceOutOfCap(@NonNull Context context, @NonNull String pid) {
        // Passes false, so only showing caps decide the result.
        return isPlaceOutOfCap(context, pid, false);
    }

    /** 单个广告位（Placement）是否在Capping */
    public static boolean isPlaceOutOfCap(@NonNull Context context,
                                          @NonNull String pid,
                                          boolean needCheckPlaceLoadCap) {
        AdLogger.log(AdLogger.AC_CAPPING,pid + "#isPlaceOutOfCap needCheckPlaceLoadCap = "
                + needCheckPlaceLoadCap);
        // With the flag false, && short-circuits: isPlaceOutOfLoadCap is not called and no load
        // counters are read.
        boolean isPlaceOutOfLoadCap = needCheckPlaceLoadCap
                && isPlaceOutOfLoadCap(context, pid);
        AdLogger.log(AdLogger.AC_CAPPING,
                pid + "#isPlaceOutOfCap isPlaceOutOfLoadCap = " + isPlaceOutOfLoadCap);
        if (isPlaceOutOfLoadCap) {
            return true;
        }

        // Reached only when load caps were skipped or not yet hit.
        boolean isPlaceOutOfShowingCap = isPlaceOutOfShowingCap(context, pid);
        AdLogger.log(AdLogger.AC_CAPPING,
                pid + "#isPlaceOutOfCap isPlaceOutOfLoadCap = false isPlaceOutOfShowingCap = "
                        + isPlaceOutOfShowingCap);
        return isPlaceOutOfShowingCap;
    }

    /** 单个广告（Ad）是否在Capping */
    public static boolean isAdOutOfCap(@NonNull Context context, @NonNull AdInfo ad) {
        // Passes false, so an ad is judged only on the showing caps of its placement id and
        // network id pair.
        return isSpotOutOfCap(context, ad.getPlacementId(), ad.getNetworkId(), false);
    }

    /** 广告坑位+平台 是否在Capping */
    public static boolean isSpotOutOfCap(@NonNull Context context,
                                         @NonNull String pid,
                                         @NonNull String networkId,
                                         boolean needCheckLoadCap) {
        AdLogger.log(AdLogger.AC_CAPPING, pid + "#isPlaceOutOfCap needCheckLoadCap = "
                + needCheckLoadCap);
        // Same short-circuit as the placement check: the load counters for this spot are read only
        // when needCheckLoadCap is true.
        boolean isSpotOutOfLoadCap = needCheckLoadCap
                && isSpotOutOfLoadCap(context, pid, networkId);
        AdLogger.log(AdLogger.AC_CAPPING,
                pid + "_" + networkId + "#isSpotOutOfCap isSpotOutOfLoadCap = "
                        + isSpotOutOfLoadCap);
        if (isSpotOutOfLoadCap) {
            return true;
        }

        boolean isSpotOutOfShowingCap = isSpotOutOfShowingCap(context, pid, networkId);
        AdLogger.log(AdLogger.AC_CAPPING,
                pid + "_" + networkId
                        + "#isSpotOutOfCap isSpotOutOfLoadCap = false"
                        + " isSpotOutOfShowingCap = " + isSpotOutOfShowingCap
        );
        return isSpotOutOfShowingCap;
    }

    /** 广告位（Placement）是否超出加载次数上限 */
    public static boolean isPlaceOutOfLoadCap(@NonNull Context context, @NonNull String pid) {
        int savedCount = AdCounter.getInstance(context).getPlacementLoadDailyCount(pid);
        int limitCount = AdCounter.getInstance(context).getPlacementDailyLoadLimit(pid);
        // Uses >=, so with a limit of 5 a saved count of 5 returns true while 4 moves on to the
        // hourly check. A limit of 0 puts any count of 0 or more out of cap.
        boolean isDailyOutOfCap = savedCount >= limitCount;
        AdLogger.log(AdLogger.AC_CAPPING,
                pid + "#isPlaceOutOfLoadCap isDailyOutOfCap = " + isDailyOutOfCap
                        + " savedDailyCount = " + savedCount
                        + " configLoadDailyCount = " + limitCount
        );
        // A daily hit returns early, so the hourly counters are not read at all.
        if (isDailyOutOfCap) {
            return true;
        }

        savedCount = AdCounter.getInstance(context).getPlacementLoadHourlyCount(pid);
        limitCount = AdCounter.getInstance(context).getPlacementHourlyLoadLimit(pid);
        // The same >= rule, applied to the hourly window.
        boolean isHourlyOutOfCap = savedCount >= limitCount;
        AdLogger.log(AdLogger.AC_CAPPING,
                pid + "#isPlaceOutOfLoadCap isDailyOutOfCap = false"
                        + " isHourlyOutOfCap = " + isHourlyOutOfCap
                        + " savedHourlyCount = " + savedCount
                        + " configHourlyCount = " + limitCount
        );
        return isHourlyOutOfCap;
    }

    /** 广告位（Placement）是否超出展示次数上限 */
    public static boolean isPlaceOutOfShowingCap(@NonNull Context context, @NonNull String pid) {
        int savedCount = AdCounter.getInstance(context).getPlacementShowDailyCount(pid);
        int limitCount = AdCounter.getInstance(context).getPlacementDailyShowLimit(pid);
        // Unlike the other checks, this method logs the daily result only when the daily cap is
        // hit. A daily pass is reported in the single hourly log line below.
        boolean isDailyOutOfCap = savedCount >= limitCount;
        if (isDailyOutOfCap) {
            AdLogger.log(AdLogger.AC_CAPPING,
                    pid + "#isPlaceOutOfShowingCap isDailyOutOfCap = "
                            + isDailyOutOfCap
                            + " savedDailyCount = " + savedCount
                            + " configLoadDailyCount = " + limitCount
            );
            return true;
        }

        savedCount = AdCounter.getInstance(context).getPlacementShowHourlyCount(pid);
        limitCount = AdCounter.getInstance(context).getPlacementHourlyShowLimit(pid);
        boolean isHourlyOutOfCap = savedCount >= limitCount;
        AdLogger.log(AdLogger.AC_CAPPING,
                pid + "#isPlaceOutOfShowingCap isDailyOutOfCap = false"
                        + " isHourlyOutOfCap = " + isHourlyOutOfCap
                        + " savedHourlyCount = " + savedCount
                        + " configHourlyCount = " + limitCount
        );
        return isHourlyOutOfCap;
    }

    /** 广告坑位+平台 是否超出加载次数上限 */
    public static boolean isSpotOutOfLoadCap(@NonNull Context context,
                                             @NonNull String pid,
                                             @NonNull String networkId) {
        int savedCount = AdCounter.getInstance(context).getSpotLoadDailyCount(pid, networkId);
        int limitCount = AdCounter.getInstance(context).getSpotDailyLoadLimit(pid, networkId);
        // Compares the spot's own counters, keyed by placement and network, with the spot's
        // limits, independent of the placement totals.
        boolean isDailyOutOfCap = savedCount >= limitCount;
        AdLogger.log(AdLogger.AC_CAPPING,
                pid + "_" + networkId
                        + "#isSpotOutOfLoadCap"
                        + " isDailyOutOfCap = " + isDailyOutOfCap
                        + " savedDailyCount = " + savedCount
                        + " configLoadDailyCount = " + limitCount
        );
        if (isDailyOutOfCap) {
            return true;
        }

        savedCount = AdCounter.getInstance(context).getSpotLoadHourlyCount(pid, networkId);
        limitCount = AdCounter.getInstance(context).getSpotHourlyLoadLimit(pid, networkId);
        // Runs only when the spot's daily load count is still below its limit.
        boolean isHourlyOutOfCap = savedCount >= limitCount;
        AdLogger.log(AdLogger.AC_CAPPING,
                pid + "_" + networkId + "#isSpotOutOfLoadCap"
                        + " isDailyOutOfCap = false"
                        + " isHourlyOutOfCap = " + isHourlyOutOfCap
                        + " savedHourlyCount = " + savedCount
                        + " configHourlyCount = " + limitCount
        );
        return isHourlyOutOfCap;
    }

    /** 广告坑位+平台 是否超出展示次数上限 */
    public static boolean isSpotOutOfShowingCap(@NonNull Context context,
                                                @NonNull String pid,
                                                @NonNull String networkId) {
        int savedCount = AdCounter.getInstance(context).getSpotShowDailyCount(pid, networkId);
        int limitCount = AdCounter.getInstance(context).getSpotDailyShowLimit(pid, networkId);
        // Same daily-then-hourly order for the spot's showing counts.
        boolean isDailyOutOfCap = savedCount >= limitCount;
        AdLogger.log(AdLogger.AC_CAPPING,
                pid + "_" + networkId
                        + "#isSpotOutOfShowingCap"
                        + " isDailyOutOfCap = " + isDailyOutOfCap
                        + " savedDailyCount = " + savedCount
                        + " configLoadDailyCount = " + limitCount
        );
        if (isDailyOutOfCap) {
            return true;
        }

        savedCount = AdCounter.getInstance(context).getSpotShowHourlyCount(pid, networkId);
        limitCount = AdCounter.getInstance(context).getSpotHourlyShowLimit(pid, networkId);
        // Reached only after the daily showing check passes.
        boolean isHourlyOutOfCap = savedCount >= limitCount;
        AdLogger.log(AdLogger.AC_CAPPING,
                pid + "_" + networkId
                        + "#isSpotOutOfShowingCap"
                        + " isDailyOutOfCap = false"
                        + " isHourlyOutOfCap = " + isHourlyOutOfCap
                        + " savedHourlyCount = " + savedCount
                        + " configHourlyCount = " + limitCount
        );
        return isHourlyOutOfCap;
    }
}
