/*
 * Holds one ad source entry in a placement's list, parsed from a JSON item or built from ids, and
 * tracks its load lifecycle. updateLoadStatus moves the item through LoadStatus codes and stamps
 * load start and end times. getMinIntervalToStart and getMinIntervalToReturn turn the level (or
 * index) into delays. getRemainedDelayTime measures the return delay against loadEndTime, so a
 * succeeded item only counts once its wait has passed. Header-bidding results update bid through
 * setHBResultData, and getStatsInfo and toString report the accumulated state.
 */
package com.brivatix.ads;

import android.text.TextUtils;

import androidx.annotation.IntRange;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

import sow.an.AdClassRegistry;
import sow.base.BaseAdInfo;
import sow.bidding.BidParams;
import sow.bidding.HBConfig;
import sow.config.AdConfig;

public class AdInfo extends BaseAdInfo {
    public String placementId;
    public String spotId;
    public AdFormat adFormat;
    public Map<String, String> localExtras;
    public String networkId;
    public String loaderClassName;
    /**
     * Holds a LoadStatus code and starts at STATUS_INIT (-1); it changes only through
     * updateLoadStatus.
     */
    @LoadStatusValue
    public int loadStatus = LoadStatus.STATUS_INIT;
    public boolean coldStart = false;
    public AdSize adSize = null;
    public boolean fromCache = false;

    // ad object status
    public long bid = -1L;
    /**
     * -1 means not yet stamped; updateLoadStatus treats any loadStartTime <= 0 as unset and
     * back-fills it.
     */
    public long placementStartTime = -1L;
    public long placementEndTime = -1L;
    public long loadEndTime = -1L;
    public long loadStartTime = -1L;

    public String requestId;
    public String sessionId;

    public String loadTiming;
    public String loadMode;
    public String detailId;

    /**
     * When true and level >= 0, level replaces index in both interval calculations.
     */
    public boolean supportLevel;
    /**
     * Step length in milliseconds, multiplied by the level or index; the JSON constructor defaults
     * it to 1000, the id constructor leaves 0.
     */
    public long delayTime = 0;
    /**
     * Used as the return wait for non-anchor items, and added to the start interval for anchor
     * items when AdConfig says so.
     */
    public long waitTime = 0; //return wait
    public long anchorWaitTime = 0; // anchor wait time
    public int level = 0;
    public boolean anchorItem;
    public boolean headerBidding;
    /**
     * Position used as the step count whenever level mode is off or level is negative.
     */
    public int index = 0;
    public AdError adError;
    public HBConfig hbResultData;
    public String passengerHBParams;
    /**
     * Built lazily by buildParams and then reused.
     */
    public BidParams bidParams;

    /**
     * Missing keys fall back to defaults: optString gives "", level -1 (which disables level
     * mode), hb counts only when exactly 1, and delay_time is 1000.
     */
    public AdInfo(String placementId, String requestId, JSONObject itemJO) {
        this.placementId = placementId;
        this.requestId = requestId;
        this.spotId = itemJO.optString("identity");
        networkId = itemJO.optString("name");
        // A substring match marks an anchor item, and replace rewrites every occurrence of that
        // substring in the name.
        anchorItem = networkId.contains("adshonor");
        if (anchorItem) {
            networkId = networkId.replace("adshonor", "mads");
        }
        bid = itemJO.optLong("bid");
        level = itemJO.optInt("level", -1);
        headerBidding = itemJO.optInt("hb") == 1;
        delayTime = itemJO.optLong("delay_time", 1000);
        waitTime = itemJO.optLong("wait_time", 0);
        anchorWaitTime = itemJO.optLong("anchor_wait_time", 0);
        supportLevel = itemJO.optBoolean("support_level", false);
    }

    /**
     * networkId stays null here, so setNetworkId must be called before getNetworkId, getStatsInfo
     * or getDetailId rely on it.
     */
    public AdInfo(String placementId, String spotId, String requestId) {
        this.placementId = placementId;
        this.spotId = spotId;
        this.requestId = requestId;
    }

    /**
     * The int step count is widened to long before multiplying. Example: supportLevel true, level
     * 2, delayTime 1000 gives 2000; with level mode off and index 3, it gives 3000.
     */
    public long getMinIntervalToStart() {
        int tempLevel = index;
        if (supportLevel && level >= 0) {
            tempLevel = level;
        }
        return tempLevel * delayTime;
    }

    /**
     * The step is chosen as in getMinIntervalToStart, and step 0 never waits. Anchor items with
     * AdConfig.isAnchorWaitAfterStart wait the start interval plus waitTime (level 2, delay 1000,
     * wait 500 gives 2500). Other anchor items use anchorWaitTime, and non-anchor items use
     * waitTime.
     */
    public long getMinIntervalToReturn() {
        int tempLevel = index;
        if (supportLevel && level >= 0) {
            tempLevel = level;
        }
        if (tempLevel == 0) {
            return 0;
        }
        if (anchorItem) {
            if (AdConfig.isAnchorWaitAfterStart()) {
                return getMinIntervalToStart() + waitTime;
            }
            return anchorWaitTime;
        }
        return waitTime;
    }

    /**
     * The class name is looked up only while empty and then cached. adFormat is overwritten on
     * every call, so a later call with another format changes adFormat but not the cached name.
     */
    public String getLoaderClassName(AdFormat adFormat) {
        if (TextUtils.isEmpty(loaderClassName)) {
            loaderClassName = AdClassRegistry.findClassName(networkId, adFormat);
        }
        setAdFormat(adFormat);
        return loaderClassName;
    }

    public void setLoaderClassName(String loaderClassName) {
        this.loaderClassName = loaderClassName;
    }

    public void setAdFormat(AdFormat adFormat) {
        this.adFormat = adFormat;
    }

    public AdFormat getAdFormat() {
        return adFormat;
    }

    public Map<String, String> getLocalExtras() {
        return localExtras;
    }

    public void setLocalExtras(Map<String, String> localExtras) {
        this.localExtras = localExtras;
    }

    /**
     * Locale.US keeps lowercasing independent of the device locale.
     */
    public String getNetworkId() {
        return networkId.toLowerCase(Locale.US);
    }

    public void setNetworkId(String name) {
        this.networkId = name;
    }

    public void setLoadStartTime(long loadStartTime) {
        this.loadStartTime = loadStartTime;
    }

    public void updateLoadStatus(@LoadStatusValue int status) {
        updateLoadStatus(status, null, false);
    }

    public void updateLoadStatus(@LoadStatusValue int status, boolean fromCache) {
        updateLoadStatus(status, null, fromCache);
    }

    public void updateLoadStatus(@LoadStatusValue int status, AdError adError) {
        updateLoadStatus(status, adError, false);
    }

    /**
     * A non-null adError is kept even when the status is unchanged. Setting the same status again
     * returns before any timestamp changes. START stamps the load start. SUCCEED and every other
     * code stamp the load end, first back-filling the start if it was never set. Only SUCCEED
     * records fromCache. INIT keeps the existing timestamps.
     */
    public void updateLoadStatus(@LoadStatusValue int status, AdError adError, boolean fromCache) {
        if (adError != null) {
            this.adError = adError;
        }

        if (loadStatus == status) {
            return;
        }
        loadStatus = status;

        switch (status) {
            case LoadStatus.STATUS_INIT:
                break;
            case LoadStatus.STATUS_START:
                loadStartTime = System.currentTimeMillis();
                break;
            case LoadStatus.STATUS_SUCCEED:
                this.fromCache = fromCache;
                if (loadStartTime <= 0) {
                    loadStartTime = System.currentTimeMillis();
                }
                loadEndTime = System.currentTimeMillis();
                break;
            default:
                if (loadStartTime <= 0) {
                    loadStartTime = System.currentTimeMillis();
                }
                loadEndTime = System.currentTimeMillis();
                break;
        }
    }

    @IntRange
    public int getLoadStatus() {
        return loadStatus;
    }

    /**
     * Also stores the session id later returned by getSid and passed on by callers to buildParams.
     */
    public void onPlacementStartLoad(String sessionId) {
        placementStartTime = System.currentTimeMillis();
        this.sessionId = sessionId;
    }

    public void onPlacementStartEnd(String timing, String timingMode) {
        placementEndTime = System.currentTimeMillis();
        loadTiming = timing;
        loadMode = timingMode;
    }

    public boolean isIdle() {
        return loadStatus == LoadStatus.STATUS_INIT;
    }

    public boolean isRunning() {
        return loadStatus == LoadStatus.STATUS_START;
    }

    /**
     * This relies on numbering: every failure code is >= STATUS_FAILED (3), while INIT (-1) and
     * START (1) are below it.
     */
    public boolean hasFinished() {
        return loadStatus == LoadStatus.STATUS_SUCCEED || loadStatus >= LoadStatus.STATUS_FAILED;
    }

    public boolean hasSucceed() {
        return loadStatus == LoadStatus.STATUS_SUCCEED;
    }

    /**
     * True only when the load succeeded and its return wait has fully elapsed.
     */
    public boolean hasSucceedByPassingRestrictions() {
        return hasSucceed() && !hasDelayTimeRestrictions();
    }

    public boolean hasDelayTimeRestrictions() {
        return getRemainedDelayTime() > 0;
    }

    /**
     * Example: a 2000 ms interval with the load ending 500 ms ago leaves 1500, so the item is
     * still restricted. If loadEndTime is still -1, the elapsed time is huge and the result is
     * negative. Math.abs counts a backward clock change as elapsed time.
     */
    public long getRemainedDelayTime() {
        return getMinIntervalToReturn() - Math.abs(System.currentTimeMillis() - getLoadEndTime());
    }

    /**
     * Only header-bidding items get params. They are built once from the first sessionId and
     * adFormat, and later arguments are ignored.
     */
    public BidParams buildParams(String sessionId) {
        if (bidParams == null && headerBidding) {
            bidParams = new BidParams(sessionId, networkId, spotId, adFormat);
        }
        return bidParams;
    }

    public String getPassengerHBParams() {
        return passengerHBParams;
    }

    public void setPassengerHBParams(String passengerHBParams) {
        this.passengerHBParams = passengerHBParams;
    }

    /**
     * Non-header-bidding items report null even if result data was stored.
     */
    public HBConfig getHBResultData() {
        return headerBidding ? hbResultData : null;
    }

    public void setHBResultData(HBConfig resultData) {
        this.hbResultData = resultData;
        // A null result keeps the previous bid; otherwise the price is cast to int before being
        // stored in the long field.
        bid = resultData == null ? bid : (int) resultData.getPrice();
    }

    public boolean hasHBSucceed() {
        return hbResultData != null && hbResultData.isSuccess();
    }

    /**
     * adFormat must already be set. The size suffix comes from AdSize.toString, for example a
     * format name followed by "320*50".
     */
    public String getAdType() {
        return adFormat.getName() + (adSize == null ? "" : adSize);
    }

    public String getPlacementId() {
        return placementId;
    }

    public String getSpotId() {
        return spotId;
    }

    public AdSize getAdSize() {
        return adSize;
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    public String getSid() {
        return sessionId;
    }

    public long getBid() {
        return bid;
    }

    /**
     * Zero, negative or unchanged values leave the bid as it is.
     */
    public void setBid(long bid) {
        if (bid > 0 && bid != this.bid) {
            this.bid = bid;
        }
    }

    public String getRid() {
        return requestId;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public int getIndex() {
        return index;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public int getLevel() {
        return this.level;
    }

    public boolean isColdStart() {
        return coldStart;
    }

    public void setColdStart(boolean coldStart) {
        this.coldStart = coldStart;
    }

    public long getPlacementStartTime() {
        return placementStartTime;
    }

    public long getPlacementEndTime() {
        return placementEndTime;
    }

    public long getLoadStartTime() {
        return loadStartTime;
    }

    public long getLoadEndTime() {
        return loadEndTime;
    }

    public String getLoadTiming() {
        return loadTiming;
    }

    public String getLoadMode() {
        return loadMode;
    }

    public boolean isAnchorItem() {
        return anchorItem;
    }

    public boolean isHeaderBidding() {
        return headerBidding;
    }

    /**
     * Built once and cached, shaped like "[placement_request#network_spot)]"; later field changes
     * are not reflected.
     */
    public String getDetailId() {
        if (TextUtils.isEmpty(detailId)) {
            detailId = "[" + placementId + "_" + requestId + "#" + networkId + "_" + spotId + ")]";
        }
        return detailId;
    }

    /**
     * Short keys are used: "en" is the string "-1" when there is no error, and "wait" is the
     * return interval. Any exception from put is swallowed, which leaves a partially filled
     * object.
     */
    public JSONObject getStatsInfo() {
        JSONObject jo = new JSONObject();
        try {
            jo.put("lid", spotId);
            jo.put("i", index);
            jo.put("level", level);
            jo.put("st", placementStartTime);
            jo.put("lst", loadStartTime);
            jo.put("let", loadEndTime);
            jo.put("et", placementEndTime);
            jo.put("sts", loadStatus);
            jo.put("en", adError == null ? "-1" : adError.getErrorCode());
            jo.put("plat", networkId.toLowerCase(Locale.US));
            jo.put("bid", bid);
            jo.put("cache", fromCache ? 1 : 0);
            jo.put("wait", getMinIntervalToReturn());
        } catch (Exception e) {
        }
        return jo;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("[")
                .append(placementId)
                .append("_")
                .append(requestId)
                .append("#")
                .append(networkId)
                .append("_")
                .append(spotId)
                .append("@")
                .append(supportLevel ? "LevelMode" : "EcpmMode")
                .append(", level=")
                .append(level)
                .append(", index=")
                .append(index)
                .append(", bid=")
                .append(bid)
                .append(", intervalToStart=")
                .append(getMinIntervalToStart())
                .append(", isAnchor=")
                .append(anchorItem)
                .append(", hasFilled=")
                .append(hasSucceed())
                .append(", loadStats=")
                .append(loadStatus)
                .append("]");
        return builder.toString();
    }

    /**
     * Kept only in source; it marks int parameters and fields that are expected to hold LoadStatus
     * codes.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface LoadStatusValue {
    }

    /**
     * Load status values of an ad item.
     */
    public interface LoadStatus {

        int STATUS_INIT = -1; //init status

        int STATUS_START = 1;

        int STATUS_SUCCEED = 2;

        /**
         * Every failure-like code must stay >= this value for hasFinished to count it as finished.
         */
        int STATUS_FAILED = 3;

        int STATUS_FAILED_CANCEL = 4;

        int STATUS_HB_FAILED = 5;

        int STATUS_FAILED_PACING = 6;

        int STATUS_FAILED_CAPPING = 7;
    }
}
