/*
 * Builds parameter maps for ad funnel events (load start, per-request handling, load results, load
 * and notify errors, shows, clicks and rewards) and sends them through Stats, logging each send.
 * Load-side methods read timing, ids and strategy names from an AdLoadQueue and the chosen
 * AdWrapper's AdInfo, while the show, click and reward methods share buildAdEventParams. Caller
 * maps and extras are folded into a JSON string stored under "exfo". collectAdRequestHandle and
 * collectAdLoadHandleEX work as a pair through pendingRequestHandleStats: when the queue still has
 * pending work, the first parks its map under rid, and the second sends it as AD_RequestHandleEX
 * once that work is done.
 */
package sdk.funnel;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.brivatix.ads.AdInfo;
import com.brivatix.ads.base.AdWrapper;
import com.brivatix.mads.base.BaseMadsAd;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

import com.brivatix.api.SanAdSdk;

import sow.an.AdLoadQueue;
import sow.init.SdkInitializer;
import sow.stats.SanStatsConfig;
import sow.log.Logger;
import sow.stats.Stats;
import sow.offerwall.AppContext;
import sdk.utils.RangeUtils;

/**
 * Static helpers that build ad funnel stats parameters and send them through Stats. The
 * only shared mutable state is pendingRequestHandleStats, keyed by rid.
 */
public class AdFunnelStats {
    // AD_RequestHandle params kept per request id until the unfinished request completes
    public static final ConcurrentHashMap<String, HashMap<String, String>> pendingRequestHandleStats = new ConcurrentHashMap<>();

    /**
     * 在开始广告请求之前调用
     *
     * @param loadContext
     */
    public static void collectAdStartLoad(AdLoadQueue loadContext, AdWrapper adWrapper, int code, HashMap<String, String> map) {
        // A null queue sends nothing. After this point the event is always sent, even if building
        // the map throws partway; in that case it carries only the keys written before the
        // failure.
        if (loadContext == null) return;
        LinkedHashMap<String, String> linkedHashMap = new LinkedHashMap<>();
        try {
            linkedHashMap.put("pkg_name", AppContext.get().getPackageName());
            linkedHashMap.put("is_from_gp", SdkInitializer.getFromGooglePlay());

            long startTime = loadContext.getLoadStartTime();
            long endTime = loadContext.getLoadEndTime();

            linkedHashMap.put("st", String.valueOf(startTime));
            linkedHashMap.put("et", String.valueOf(endTime));
            linkedHashMap.put("duration", String.valueOf(endTime - startTime));
            linkedHashMap.put("pid", loadContext.getPlacementId());
            linkedHashMap.put("sid", loadContext.getLoadToken());
            linkedHashMap.put("rid", loadContext.getUniqueId());
            linkedHashMap.put("load_strategy", loadContext.getSortMode().getName());
            linkedHashMap.put("load_mode", loadContext.getLoadMode().getName());
            // ast is the load start measured from SDK init start. For example, an init at 10000
            // and a load start at 12500 give "2500".
            linkedHashMap.put("ast", String.valueOf(startTime - SdkInitializer.getInitStartTime()));
            linkedHashMap.put("ad_type", loadContext.getKey());
            // sts for a zero code is "-2" when the queue was skipped and "0" otherwise. Any other
            // code is sent as-is, so a code of 5 gives "5" whether or not the queue was skipped.
            linkedHashMap.put("sts", code == 0 ? (loadContext.isSkipped() ? String.valueOf(-2) : String.valueOf(0)) : code + "");
            AdInfo info = adWrapper == null ? null : adWrapper.getAdInfo();
            linkedHashMap.put("lid", info == null ? "-1" : info.getSpotId());
            // Without an ad, adr falls back to the queue's own load timing name rather than -1.
            linkedHashMap.put("adr", info == null ? loadContext.getLoadTiming().getName() : info.getLoadTiming());
            linkedHashMap.put("ln", info == null ? "-1" : info.getNetworkId());
            linkedHashMap.put("sn", info == null ? "-1" : info.getIndex() + "");
            linkedHashMap.put("bid", info == null ? "-1" : info.getBid() + "");
            linkedHashMap.put("fd", adWrapper != null && adWrapper.isFromDB() ? "1" : "0");
            linkedHashMap.put("isc", adWrapper != null && adWrapper.isFastReturn() ? "true" : "false");
            // For mads ads, a local map is created when the caller passed none, so genStatsInfo
            // has somewhere to write. Those additions reach exfo because this step runs before the
            // JSON is built; the caller's own reference is not replaced.
            if (adWrapper != null && adWrapper.isMads()) {
                if (map == null) {
                    map = new HashMap<>();
                }
                BaseMadsAd madsAd = (BaseMadsAd) adWrapper.getSanAd();
                madsAd.genStatsInfo(linkedHashMap, map);
            }

            JSONObject obj = new JSONObject();
            // Caller entries go in first and queue extras second, so an extra with the same key
            // replaces the caller's value. reload_type and sdk_version are written last and
            // override both.
            putAll(obj, map);
            putAll(obj, loadContext.getExtras());

            // reload_type is -1 when there is no ad or the wrapper has no such extra.
            obj.put("reload_type", adWrapper == null ? -1 : adWrapper.getIntExtra("reload_type", -1));
            obj.put("sdk_version", SanAdSdk.getSdkVerName());
            linkedHashMap.put("exfo", obj.toString());
        } catch (Exception e) {
            Logger.error("Stats.AdFunnel", "AD_StartLoad error : " + e.getMessage());
        }

        onEvent(AppContext.get(), "AD_StartLoad", linkedHashMap);
    }

    /**
     * 在每一个reqId请求结束之后调用
     *
     * @param loadContext
     */
    public static void collectAdRequestHandle(AdLoadQueue loadContext, int code, AdWrapper adWrapper, HashMap<String, String> map) {
        if (loadContext == null) return;
        LinkedHashMap<String, String> linkedHashMap = new LinkedHashMap<>();
        // Pending work is read once, before the map is built. The same value decides whether the
        // map is parked and whether the EX event is sent now, so both choices agree.
        boolean hasWaterfall = loadContext.hasPendingWork();
        try {
            linkedHashMap.put("sdk_version", SanAdSdk.getSdkVerName());
            linkedHashMap.put("pkg_name", AppContext.get().getPackageName());
            linkedHashMap.put("is_from_gp", SdkInitializer.getFromGooglePlay());

            // Starts at the load start; the duration is et minus that start.
            long startTime = loadContext.getLoadStartTime();
            long endTime = loadContext.getLoadEndTime();
            linkedHashMap.put("st", String.valueOf(startTime));
            linkedHashMap.put("et", String.valueOf(endTime));
            linkedHashMap.put("duration", String.valueOf(endTime - startTime));
            linkedHashMap.put("pid", loadContext.getPlacementId());
            linkedHashMap.put("sid", loadContext.getLoadToken());
            linkedHashMap.put("rid", loadContext.getUniqueId());
            linkedHashMap.put("load_strategy", loadContext.getSortMode().getName());
            linkedHashMap.put("rld", loadContext.getLoadTiming().getName());
            linkedHashMap.put("load_mode", loadContext.getLoadMode().getName());
            linkedHashMap.put("ast", String.valueOf(startTime - SdkInitializer.getInitStartTime()));
            // lfo holds the queue's stats JSON as it is at this moment; collectAdLoadHandleEX
            // replaces it later with a fresher value.
            linkedHashMap.put("lfo", loadContext.getStatsJson());
            linkedHashMap.put("ad_type", loadContext.getKey());
            // Here a skipped queue reports "-2" whatever the code, unlike collectAdStartLoad,
            // where -2 applies only to a zero code.
            linkedHashMap.put("sts", loadContext.isSkipped() ? String.valueOf(-2) : String.valueOf(code));
            AdInfo info = adWrapper == null ? null : adWrapper.getAdInfo();
            linkedHashMap.put("lid", info == null ? "-1" : info.getSpotId());
            linkedHashMap.put("ln", info == null ? "-1" : info.getNetworkId());
            linkedHashMap.put("isc", adWrapper != null && adWrapper.isFastReturn() ? "true" : "false");
            linkedHashMap.put("sn", info == null ? "-1" : info.getIndex() + "");
            linkedHashMap.put("bid", info == null ? "-1" : info.getBid() + "");
            linkedHashMap.put("fd", adWrapper != null && adWrapper.isFromDB() ? "1" : "0");
            JSONObject obj = new JSONObject();
            putAll(obj, map);
            putAll(obj, loadContext.getExtras());

            obj.put("sub_tab_name", loadContext.getSubTabName());
            // has_loading records in exfo whether this map was parked for a later
            // AD_RequestHandleEX ("true") or sent at once ("false").
            obj.put("has_loading", String.valueOf(hasWaterfall));
            linkedHashMap.put("exfo", obj.toString());
        } catch (Exception e) {
            Logger.error("Stats.AdFunnel", "AD_RequestHandle error : " + e.getMessage());
        }
        if (hasWaterfall) {
            // The map is parked before AD_RequestHandle is sent, and the same map object is later
            // mutated and resent by collectAdLoadHandleEX. An entry stays here until that method
            // runs for the same rid with no pending work.
            pendingRequestHandleStats.put(loadContext.getUniqueId(), linkedHashMap);
        }
        onEvent(AppContext.get(), "AD_RequestHandle", linkedHashMap);

        // With no pending work the EX event is sent right away, with the same values as
        // AD_RequestHandle.
        if (!hasWaterfall) {
            onEvent(AppContext.get(), "AD_RequestHandleEX", linkedHashMap);
        }
    }

    /**
     * 在加载瀑布上广告async结束，调用waterfall上下文结束时调用
     *
     * @return 是否走AD_RequestHandleEx
     */
    public static boolean collectAdLoadHandleEX(AdLoadQueue loadContext) {
        if (loadContext == null) return false;

        // Returns false while work is still pending, so the caller must call again once the queue
        // has finished; the parked entry is left untouched until then.
        if (loadContext.hasPendingWork()) {
            Logger.debug("Stats.AdFunnel", "collectAdLoadHandleEX: hasUnfinishedId, so RETURN: " + loadContext);
            return false;
        }
        try {
            // remove() both fetches and clears the entry, so a second call for the same rid finds
            // nothing and sends nothing.
            HashMap<String, String> map = pendingRequestHandleStats.remove(loadContext.getUniqueId());
            Logger.debug("Stats.AdFunnel", "collectAdLoadHandleEX: needCollect = " + (map != null));
            if (map != null) {
                // Duration is measured from the load start, as in AD_RequestHandle.
                long startTime = loadContext.getLoadStartTime();
                // Only et, duration and lfo are refreshed; every other key keeps its
                // AD_RequestHandle value. For example, a load start of 1000 and a current time of
                // 4500 give a duration of "3500".
                long endTime = System.currentTimeMillis();
                map.put("et", String.valueOf(endTime));
                map.put("duration", String.valueOf(endTime - startTime));

                map.put("lfo", loadContext.getStatsJson());

                onEvent(AppContext.get(), "AD_RequestHandleEX", map);
            }
        } catch (Exception e) {
            Logger.error("Stats.AdFunnel", "collectAdLoadHandleEX: e " + e.getMessage());
        }
        // true means no work was pending, whether or not a parked map existed and an event went
        // out.
        return true;
    }

    public static void collectAdLoadResult(Context context, AdInfo adInfo, String result, com.brivatix.ads.AdError adError) {
        // Both this method and collectAdNotSupport send nothing when stats are disabled in
        // SanStatsConfig. A null adInfo throws inside the try and is only logged.
        if (context == null || !SanStatsConfig.isStatsEnabled()) {
            return;
        }
        try {
            // Boundaries in seconds handed to RangeUtils.getRangeLabel to bucket the load
            // duration.
            float[] timeArray = new float[]{
                    1.00F, 2.00F, 3.00F, 4.00F, 5.00F, 6.00F, 7.00F, 8.00F, 9.00F, 10.00F,
                    11.00F, 12.00F, 13.00F, 14.00F, 15.00F, 20.00F, 30.00F, 50.00F
            };

            LinkedHashMap<String, String> linkedHashMap = new LinkedHashMap<>();
            // result is the caller's outcome string joined with the placement id by "_".
            String action = result + "_" + adInfo.getPlacementId();
            linkedHashMap.put("result", action);
            linkedHashMap.put("group_id", adInfo.getPlacementId());
            linkedHashMap.put("ad_id", adInfo.getNetworkId() + "_" + adInfo.getSpotId());
            linkedHashMap.put("failed_msg", adError == null ? null : adError.getErrorCode() + "");
            linkedHashMap.put("failed_msg_detail", adError == null ? null : adError.getErrorMessage());
            long start = adInfo.getLoadStartTime();
            long duration = adInfo.getLoadEndTime() - start;
            // A duration is sent only when end is after start and start is not the -1 marker. For
            // example, a 2500 ms load is passed as 2.5 seconds and the label is prefixed with the
            // network id. Otherwise the value is null.
            if (duration > 0 && start != -1) {
                linkedHashMap.put("duration", adInfo.getNetworkId() + "_" + RangeUtils.getRangeLabel(duration / 1000f, timeArray));
            } else {
                linkedHashMap.put("duration", null);
            }
            linkedHashMap.put("ad_lfb", adInfo.getBooleanExtra("lfb", false) + "");
            linkedHashMap.put("ad_type", adInfo.getAdType());
            linkedHashMap.put("is_from_gp", SdkInitializer.getFromGooglePlay());

            // Unlike most events here, this one goes through Stats.onRandomEvent.
            onRandomEvent(context, "AD_LoadResult", linkedHashMap);
        } catch (Exception e) {
            Logger.error("Stats.AdFunnel", "collectAdLoadResult error : e " + e.getMessage());
        }
    }

    public static void collectAdNotSupport(Context context, AdInfo adInfo, com.brivatix.ads.AdError adError) {
        if (context == null || !SanStatsConfig.isStatsEnabled()) {
            return;
        }
        try {
            LinkedHashMap<String, String> linkedHashMap = new LinkedHashMap<>();
            linkedHashMap.put("group_id", adInfo.getPlacementId());
            linkedHashMap.put("ad_id", adInfo.getNetworkId() + "_" + adInfo.getSpotId());
            linkedHashMap.put("failed_msg", adError == null ? null : adError.getErrorCode() + "");
            linkedHashMap.put("ad_type", adInfo.getAdType());
            linkedHashMap.put("is_from_gp", SdkInitializer.getFromGooglePlay());

            onRandomEvent(context, "AD_NotSupport", linkedHashMap);
        } catch (Exception e) {
            Logger.error("Stats.AdFunnel", "collectAdNotSupport error : e " + e.getMessage());
        }
    }

    public static void collectAdLoadException(Context context, AdInfo adInfo, Throwable throwable) {
        // Any null argument sends nothing.
        if (context == null || adInfo == null || throwable == null) {
            return;
        }
        try {
            LinkedHashMap<String, String> map = new LinkedHashMap<>();
            map.put("group_id", adInfo.getPlacementId());
            map.put("placement_id", adInfo.getSpotId());
            map.put("ad_type", adInfo.getAdType());
            map.put("is_from_gp", SdkInitializer.getFromGooglePlay());
            // The trace is capped at 4096 characters by getStackTraceString.
            map.put("err_stack", getStackTraceString(throwable));

            onEvent(context, "ERR_AdLoadException", map);
        } catch (Exception e) {
            Logger.error("Stats.AdFunnel", "collectAdLoadException error : e " + e.getMessage());
        }
    }

    public static void collectAdNotifyException(Context context, String groupId, String adId, Throwable throwable) {
        if (context == null || throwable == null) {
            return;
        }
        try {
            LinkedHashMap<String, String> map = new LinkedHashMap<>();
            map.put("group_id", groupId);
            map.put("placement", adId);
            map.put("is_from_gp", SdkInitializer.getFromGooglePlay());
            map.put("err_stack", getStackTraceString(throwable));

            onEvent(context, "ERR_AdNotifyException", map);
        } catch (Exception e) {
            Logger.error("Stats.AdFunnel", "collectAdNotifyException error : e " + e.getMessage());
        }
    }

    /**
     * stats RPT_AD_Showed 事件报告
     *
     * @param context Context
     * @param adWrapper AdWrapper
     * @param map 附加信息
     */
    public static void reportAdShowed(Context context, AdWrapper adWrapper, HashMap<String, String> map) {
        // An empty adFromSsp makes buildAdEventParams include the ad's own detail string.
        reportAdShowedWithSource(context, adWrapper, "", map);
    }

    public static void reportAdShowedWithSource(Context context, AdWrapper adWrapper, String adFromSsp, HashMap<String, String> map) {
        if (context == null || adWrapper == null) {
            return;
        }
        try {
            // Exceptions from building the params are caught here, so a failed build only logs and
            // sends no event.
            HashMap<String, String> linkedHashMap = buildAdEventParams(context, adWrapper, adFromSsp, map);

            onEvent(context, "AD_Showed", linkedHashMap);
        } catch (Exception e) {
            Logger.error("Stats.AdFunnel", "reportAdShowed error : " + e.getMessage());
        }
    }

    /**
     * stats AD_ShowedEXS 事件
     *
     * @param context Context
     * @param adWrapper AdWrapper
     */
    public static void reportAdShowedExs(Context context, AdWrapper adWrapper) {
        // Passes no extra map, so exfo holds only mads info and the wrapper's local extras.
        reportAdShowedExsWithSource(context, adWrapper, "", null);
    }

    public static void reportAdShowedExsWithSource(Context context, AdWrapper adWrapper, String adFromSsp, HashMap<String, String> map) {
        if (context == null || adWrapper == null) {
            return;
        }
        try {
            HashMap<String, String> linkedHashMap = buildAdEventParams(context, adWrapper, adFromSsp, map);

            onEvent(context, "AD_ShowedEXS", linkedHashMap);
        } catch (Exception e) {
            Logger.error("Stats.AdFunnel", "reportAdShowedEXS error : " + e.getMessage());
        }
    }

    public static void reportAdClicked(Context context, AdWrapper adWrapper, String adFromSsp, HashMap<String, String> map) {
        if (context == null || adWrapper == null) {
            return;
        }
        try {
            // The wrapper flag limits AD_Clicked to one send per wrapper; later clicks return
            // here.
            boolean hasStatsClickEvent = adWrapper.getBooleanExtra("has_stats_click_event", false);
            Logger.info("Stats.AdFunnel", "AD_Clicked: hasStatsClickEvent = " + hasStatsClickEvent);
            if (hasStatsClickEvent) {
                return;
            }

            HashMap<String, String> linkedHashMap = buildAdEventParams(context, adWrapper, adFromSsp, map);

            // The flag is set only after the params build succeeds, so a build failure leaves the
            // next click free to report. A failure inside onEvent still leaves the flag set.
            adWrapper.putExtra("has_stats_click_event", true);

            onEvent(context, "AD_Clicked", linkedHashMap);
        } catch (Exception e) {
            Logger.error("Stats.AdFunnel", "reportAdClicked error : " + e.getMessage());
        }
    }

    /**
     * stats RPT_AD_REWARDED 事件报告
     *
     * @param context Context
     * @param adWrapper AdWrapper
     */
    public static void reportAdRewarded(Context context, AdWrapper adWrapper, HashMap<String, String> map) {
        if (context == null || adWrapper == null) {
            return;
        }
        try {
            // Rewards always pass an empty adFromSsp, so the ad detail is included when it is
            // available.
            HashMap<String, String> linkedHashMap = buildAdEventParams(context, adWrapper, "", map);

            onEvent(context, "AD_RewardedEX", linkedHashMap);
        } catch (Exception e) {
            Logger.error("Stats.AdFunnel", "reportAdRewarded error : " + e.getMessage());
        }
    }

    /**
     * Throws on failure instead of catching, leaving error handling to the report methods that
     * call it. The returned map is a LinkedHashMap, so key order follows insertion.
     */
    public static HashMap<String, String> buildAdEventParams(Context context, @NonNull AdWrapper adWrapper, String adFromSsp, HashMap<String, String> map) {
        LinkedHashMap<String, String> linkedHashMap = new LinkedHashMap<>();
        linkedHashMap.put("pkg_name", AppContext.get().getPackageName());
        linkedHashMap.put("is_from_gp", SdkInitializer.getFromGooglePlay());
        // tm and et each read the clock separately.
        linkedHashMap.put("tm", String.valueOf(System.currentTimeMillis()));
        linkedHashMap.put("et", String.valueOf(System.currentTimeMillis()));
        AdInfo adInfo = adWrapper.getAdInfo();
        // duration runs from the placement start stored on AdInfo to now, not from the load start.
        long placementStartTime = adInfo.getPlacementStartTime();
        long placementEndTime = System.currentTimeMillis();
        linkedHashMap.put("ad_type", adWrapper.getAdType());
        linkedHashMap.put("sdk_version", SanAdSdk.getSdkVerName());
        linkedHashMap.put("pid", adWrapper.getPlacementId());
        linkedHashMap.put("sid", adInfo.getSid());
        linkedHashMap.put("rid", adInfo.getRid());
        linkedHashMap.put("bid", String.valueOf(adInfo.getBid()));
        linkedHashMap.put("sn", String.valueOf(adInfo.getIndex()));
        linkedHashMap.put("lid", adInfo.getSpotId());
        linkedHashMap.put("duration", String.valueOf(placementEndTime - placementStartTime));
        linkedHashMap.put("ln", adWrapper.getPlatform());
        linkedHashMap.put("load_mode", adInfo.getLoadMode());
        linkedHashMap.put("adr", adInfo.getLoadTiming());
        String adDetail;
        // adfo is sent only when no SSP source is given and the ad returns a non-empty detail.
        if (TextUtils.isEmpty(adFromSsp)) {
            adDetail = adWrapper.getSanAd().getAdDetail();
        } else {
            adDetail = "";
        }
        if (!TextUtils.isEmpty(adDetail))
            linkedHashMap.put("adfo", adDetail);

        linkedHashMap.put("fd", adWrapper.isFromDB() ? "1" : "0");
        // anchor_tmt becomes "1" or "0" from a boolean wrapper extra that defaults to false.
        linkedHashMap.put("anchor_tmt", adWrapper.getBooleanExtra("anchor_tmt", false) ? "1" : "0");

        // Same mads handling as collectAdStartLoad: a local map is created if needed so
        // genStatsInfo's additions reach exfo.
        if (adWrapper.isMads()) {
            if (map == null) {
                map = new HashMap<>();
            }
            BaseMadsAd madsAd = (BaseMadsAd) adWrapper.getSanAd();
            madsAd.genStatsInfo(linkedHashMap, map);
        }

        JSONObject obj = new JSONObject();
        putAll(obj, map);
        // Local extras are copied after the caller map, so on a key clash the extra's value wins.
        putAll(obj, adWrapper.getLocalExtras());
        linkedHashMap.put("exfo", obj.toString());
        return linkedHashMap;
    }

    public static String getStackTraceString(Throwable throwable) {
        StringBuilder sb = new StringBuilder(4096);
        // The message comes first, and a null message appears as "null". Each frame is followed by
        // the two characters backslash and n, so the text stays on a single line.
        sb.append(throwable.getMessage()).append("\\n");
        for (StackTraceElement element : throwable.getStackTrace()) {
            sb.append(element.getClassName())
                    .append(".").append(element.getMethodName())
                    .append("() ").append(element.getFileName())
                    .append(":").append(element.getLineNumber()).append("\\n");
        }
        // Output is cut to at most 4096 characters, which may fall in the middle of a frame.
        return sb.length() >= 4096 ? sb.substring(0, 4096) : sb.toString();
    }

    public static void onEvent(Context context, String eventName, HashMap<String, String> linkedHashMap) {
        // The event is sent before it is logged. The log shows the map at that moment, even though
        // a parked map may change later.
        Stats.onEvent(context, eventName, linkedHashMap);

        Logger.debug("Stats.AdFunnel", "#onEvent[" + eventName + "]  Info = " + linkedHashMap.toString());
    }

    public static void onRandomEvent(Context context, String eventName, HashMap<String, String> linkedHashMap) {
        // Same as onEvent, but routed to Stats.onRandomEvent.
        Stats.onRandomEvent(context, eventName, linkedHashMap);

        Logger.debug("Stats.AdFunnel", "#onRandomEvent[" + eventName + "]  Info = " + linkedHashMap.toString());
    }

    public static void putAll(JSONObject obj, Map<String, String> map) {
        // A null target, a null map or an empty map leaves obj unchanged.
        if (obj == null || map == null || map.isEmpty()) {
            return;
        }

        // A failing entry stops the copy silently; entries already copied stay in obj. A repeated
        // key replaces the earlier value.
        try {
            for (Map.Entry<String, String> entry : map.entrySet()) {
                obj.put(entry.getKey(), entry.getValue());
            }
        } catch (Exception ignored) {
        }
    }
}
