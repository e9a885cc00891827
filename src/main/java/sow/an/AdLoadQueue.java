/*
 * Holds the ad items configured for one placement load and the timing state of that load, split
 * into a parallel list (header bidding items, plus the anchor item in mediation mode) and a serial
 * list ordered by bid or by level. The JSON constructor reads the timing values and builds the
 * items through parseNetworkConfig, which ends in sortAndIndex. During the load, header bidding
 * results, flushes and promotions move items from parallel to serial, and findNextItems hands the
 * serial list to AdItemSelector to pick what starts next. Each list is guarded by locking on the
 * list object itself, and moveParallelToSerial takes serialItems before parallelItems.
 * loadStartTime, loadEndTime and firstSucceedTime are each written only while still zero, so
 * repeated calls keep the first value.
 */
package sow.an;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.brivatix.ads.AdFormat;
import com.brivatix.ads.AdInfo;
import com.brivatix.ads.AdSize;
import com.brivatix.ads.core.AdLoadStrategy.AdItemSortMode;
import com.brivatix.ads.core.AdLoadStrategy.AdLoadMode;
import com.brivatix.ads.core.AdLoadStrategy.AdLoadTiming;
import com.brivatix.api.SanAdSdk;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONObject;

import sow.bidding.HBConfig;

public class AdLoadQueue {
    public final String uniqueId;

    public final String placementId;

    /**
     * Kept in sort order, with each item's index set to its position, by sortAndIndex. The list
     * object also serves as its lock.
     */
    public final List<AdInfo> serialItems = new ArrayList<>();

    /**
     * Items here are never sorted. The list object also serves as its lock.
     */
    public final List<AdInfo> parallelItems = new ArrayList<>();

    public AdFormat adFormat;

    public Map<String, String> extras;

    /**
     * Starts at -1. Values 2 and 3 count as ended for hasEnded, and setStatus stamps the load end
     * on them.
     */
    public int status = -1;
    public long loadStartTime;
    public long loadEndTime;
    /**
     * delayTime and waitTime are copied into every item's JSON config before the item is built.
     */
    public long waitTime = 0L;
    public long delayTime = 0L;
    public long firstSucceedTime;

    public AdLoadTiming loadTiming = AdLoadTiming.DEFAULT;

    public AdLoadMode loadMode = AdLoadMode.SERIAL_SOFT;
    public String subTabName;
    /**
     * True when load_mode is "level" in any case or exactly "2", and forced true on a cold start.
     */
    public boolean levelMode;
    /**
     * Cleared only when level mode is off and some item has a positive bid, so in level mode every
     * item is shuffled and flagged as a cold start.
     */
    public boolean coldStart = true;

    public AdSize adSize;
    /**
     * Window in milliseconds after the first success during which hasRemainingDelay waits on an
     * unfinished anchor item.
     */
    public long anchorTimeOut = 0;
    public long anchorWaitTime = 0;
    public AdInfo anchorItem;
    /**
     * A new value is issued by each markLoadStart that actually runs and is passed to every item.
     */
    public String loadToken;
    /**
     * Once set by markDone, hasPendingWork returns false and hasEnded returns true, whatever the
     * item states.
     */
    public boolean done;

    public AdLoadQueue(String placementId, AdFormat adFormat) {
        this.placementId = placementId;
        this.adFormat = adFormat;
        this.uniqueId = UUID.randomUUID().toString();
    }

    /**
     * With cloud config off and none of the keys present, the defaults are a delay of 1000, a wait
     * of 0, an anchor timeout of 3000 and an anchor wait of 1000.
     */
    public AdLoadQueue(AdFormat adFormat, JSONObject config) {
        this.uniqueId = UUID.randomUUID().toString();
        this.adFormat = adFormat;
        placementId = config.optString("pos_id");
        if (CloudConfig.isCloudEnabled()) {
            delayTime = CloudConfig.getDelayTime(adFormat);
            waitTime = CloudConfig.getWaitTime(adFormat);
            anchorTimeOut = CloudConfig.getAnchorTimeOut(adFormat);
            anchorWaitTime = CloudConfig.getAnchorWaitTime(adFormat);
        } else {
            delayTime = config.optLong("delay_time", 1000);
            waitTime = config.optLong("wait_time", 0);
            anchorTimeOut = config.optLong("anchor_time_out", 3000);
            anchorWaitTime = config.optLong("anchor_wait_time", 1000);
        }
        subTabName = config.optString("sub_tab_name", "1000");
        // The default "ecpm" selects bid order.
        String loadModeStr = config.optString("load_mode", "ecpm");
        levelMode = loadModeStr.equalsIgnoreCase("level") || loadModeStr.equals("2");
        // Without network_config both lists stay empty.
        if (config.has("network_config")) {
            parseNetworkConfig(adFormat, config);
        }
    }

    public static final Comparator<AdInfo> BID_ORDER = new Comparator<AdInfo>() {
        @Override
        public int compare(AdInfo ai1, AdInfo ai2) {
            return compareBidOrder(ai1, ai2);
        }
    };

    public static final Comparator<AdInfo> LEVEL_ORDER = new Comparator<AdInfo>() {
        @Override
        public int compare(AdInfo ai1, AdInfo ai2) {
            // A negative level on either side, or equal levels, falls back to bid order. Otherwise
            // lower levels come first, so levels 1 and 3 give -2.
            if (ai1.getLevel() < 0 || ai2.getLevel() < 0 || ai1.getLevel() == ai2.getLevel()) {
                return compareBidOrder(ai1, ai2);
            }
            return ai1.getLevel() - ai2.getLevel();
        }
    };

    public static int compareBidOrder(AdInfo ai1, AdInfo ai2) {
        return compareItems(ai1, ai2);
    }

    /**
     * Each entry's JSON is written with the queue-wide timing values before its AdInfo is built,
     * so the caller's config object is changed. Items reach the lists only after the whole array
     * has been read, so an exception while reading entries is swallowed and leaves both lists
     * empty.
     */
    public final void parseNetworkConfig(AdFormat adFormat, JSONObject config) {
        try {
            JSONArray items = config.getJSONArray("network_config");
            List<AdInfo> infos = new ArrayList<>();
            for (int i = 0; i < items.length(); i++) {
                JSONObject itemConfig = items.getJSONObject(i);
                itemConfig.put("delay_time", delayTime);
                itemConfig.put("wait_time", waitTime);
                itemConfig.put("support_level", levelMode);
                itemConfig.put("anchor_wait_time", anchorWaitTime);
                AdInfo info = new AdInfo(placementId, uniqueId, itemConfig);
                if (!levelMode && info.getBid() > 0) {
                    coldStart = false;
                }
                info.setAdFormat(adFormat);
                // With several anchor items, the last one read is kept.
                if (info.isAnchorItem()) anchorItem = info;
                infos.add(info);
            }
            // without any bid the items are loaded by level in random order
            if (coldStart) {
                levelMode = true;
                Collections.shuffle(infos, new Random());
            }
            for (int i = 0; i < infos.size(); i++) {
                AdInfo info = infos.get(i);
                if (coldStart) {
                    info.setColdStart(true);
                    // Levels follow the shuffled position, so three items without levels get 0, 1
                    // and 2 in random order.
                    if (info.getLevel() < 0) info.setLevel(i);
                }
                // A single configured item always goes serial, even if it is header bidding.
                if (items.length() > 1 && isParallel(info)) {
                    parallelItems.add(info);
                } else {
                    serialItems.add(info);
                }
            }
            sortAndIndex();
        } catch (Exception ignored) {
        }
    }

    public final boolean isParallel(AdInfo info) {
        // Header bidding items are always parallel. The anchor item is parallel only in mediation
        // mode.
        if (info.isHeaderBidding()) return true;
        return info.isAnchorItem() && SanAdSdk.isMediationMode();
    }

    public final void markLoadStart() {
        // Runs once per load. reset clears loadStartTime so that the next call issues a new token.
        if (loadStartTime > 0) return;
        loadToken = UUID.randomUUID().toString();
        loadStartTime = System.currentTimeMillis();
        for (AdInfo info : parallelItems) {
            info.onPlacementStartLoad(loadToken);
        }
        for (AdInfo item : serialItems) {
            item.onPlacementStartLoad(loadToken);
        }
    }

    public final void markLoadEnd() {
        // Items are notified before loadEndTime is stamped, and the stamp makes later calls return
        // at once.
        if (loadEndTime > 0) return;
        synchronized (parallelItems) {
            for (AdInfo item : parallelItems) {
                item.onPlacementStartEnd(loadTiming.getName(), loadMode.getName());
            }
        }
        synchronized (serialItems) {
            for (AdInfo item : serialItems) {
                item.onPlacementStartEnd(loadTiming.getName(), loadMode.getName());
            }
        }
        loadEndTime = System.currentTimeMillis();
    }

    /**
     * In level mode, levels are renumbered to consecutive values starting from the first sorted
     * item's level, and items with negative levels keep them. Levels 3, 3, 5 become 3, 3, 4,
     * because only a rise over the previous level adds one.
     */
    public final void sortAndIndex() {
        synchronized (serialItems) {
            if (serialItems.size() < 1) {
                return;
            }
            Collections.sort(serialItems, levelMode ? LEVEL_ORDER : BID_ORDER);
            int level = levelMode ? serialItems.get(0).getLevel() : 0;
            int oldLevel = levelMode ? serialItems.get(0).getLevel() : -1;
            for (int i = 0; i < serialItems.size(); i++) {
                AdInfo info = serialItems.get(i);
                if (levelMode && info.getLevel() > -1) {
                    if (info.getLevel() > oldLevel) {
                        oldLevel = info.getLevel();
                        level++;
                    }
                    info.setLevel(level);
                }
                // Bid mode leaves levels untouched and only sets indexes.
                info.setIndex(i);
            }
        }
    }

    // higher bid first; an anchor item is ordered against a non-anchor item by success and zero bid
    public static int compareItems(AdInfo ai1, AdInfo ai2) {
        boolean hasAnchorItem = ai1.isAnchorItem() || ai2.isAnchorItem();
        boolean bothIsAnchorItem = ai1.isAnchorItem() && ai2.isAnchorItem();
        boolean hasSucceed = ai1.hasSucceed() || ai2.hasSucceed();
        boolean hasAnchorItem0Bid = (ai1.isAnchorItem() && ai1.getBid() == 0) ||
                (ai2.isAnchorItem() && ai2.getBid() == 0);
        // The anchor rules apply only when exactly one of the two is an anchor. After any success,
        // equal bids put the anchor first (anchor as ai1 gives 0 - 1 = -1). Before any success, an
        // anchor with a zero bid goes last (1 - 0 = 1).
        if (hasAnchorItem && !bothIsAnchorItem) {
            if (hasSucceed) {
                if (ai1.getBid() == ai2.getBid()) {
                    return (ai1.isAnchorItem() ? 0 : 1) - (ai2.isAnchorItem() ? 0 : 1);
                }
            } else {
                if (hasAnchorItem0Bid) {
                    return (ai2.isAnchorItem() ? 0 : 1) - (ai1.isAnchorItem() ? 0 : 1);
                }
            }
        }
        // The long difference is folded to -1, 0 or 1. Bids 5 and 8 give 3, so the higher-bid ai2
        // sorts first.
        long cmp = ai2.getBid() - ai1.getBid();
        return cmp < 0 ? -1 : (cmp == 0 ? 0 : 1);
    }

    /**
     * A matched item that is already past idle keeps its own start time, while an idle one takes
     * the queue's.
     */
    public final boolean matchSpot(AdInfo info, String spotId) {
        if (TextUtils.equals(spotId, info.getSpotId())) {
            if (info.isIdle()) {
                info.setLoadStartTime(loadStartTime);
            }
            info.updateLoadStatus(2, true);
            return true;
        }
        return false;
    }

    /**
     * The item is appended without re-sorting, so its index stays stale until the next
     * sortAndIndex.
     */
    public void addItem(AdInfo info) {
        if (info == null) {
            return;
        }
        synchronized (serialItems) {
            serialItems.add(info);
        }
    }

    public long getTimeout() {
        // Allows two minutes per item, so three items give 360000 milliseconds.
        return (this.parallelItems.size() + this.serialItems.size()) * 120000;
    }

    /**
     * Every parallel item moves. Non-anchor header bidding items with no bid success are first
     * given status 5, and the serial list is then re-sorted.
     */
    public void moveParallelToSerial() {
        synchronized (this.serialItems) {
            synchronized (this.parallelItems) {
                for (Iterator<AdInfo> iterator = this.parallelItems.iterator(); iterator.hasNext(); ) {
                    AdInfo info = iterator.next();
                    if (!info.isAnchorItem() && info.isHeaderBidding() && !info.hasHBSucceed()) {
                        info.updateLoadStatus(5);
                    }
                    this.serialItems.add(info);
                    iterator.remove();
                }
            }
            sortAndIndex();
        }
    }

    /**
     * Each result is consumed by at most one item. Non-header-bidding items move regardless. With
     * parallel [hbA, anchor, hbB] and only a result for A, hbA and the anchor move while hbB
     * stays.
     */
    public void applyHbResults(List<HBConfig> list) {
        if (list == null || list.size() == 0 || parallelItems.size() == 0) {
            return;
        }
        List<AdInfo> adds = new ArrayList<>();
        synchronized (parallelItems) {
            Iterator<AdInfo> itemsIterator = parallelItems.iterator();
            // each item looks through the results not yet taken by an earlier item
            List<HBConfig> results = new ArrayList<>(list);
            while (itemsIterator.hasNext()) {
                AdInfo item = itemsIterator.next();
                if (item.isHeaderBidding()) {
                    Iterator<HBConfig> resultDataItr = results.iterator();
                    while (resultDataItr.hasNext()) {
                        HBConfig resultData = resultDataItr.next();
                        if (TextUtils.equals(resultData.getPlacementId(), item.getSpotId())) {
                            item.setHBResultData(resultData);
                            adds.add(item);
                            resultDataItr.remove();
                            itemsIterator.remove();
                            break;
                        }
                    }
                } else {
                    adds.add(item);
                    itemsIterator.remove();
                }
            }
        }
        // Matched items and the anchor move to serial and are re-sorted. Header bidding items
        // without a result stay in parallel.
        if (adds.size() > 0) {
            // sortAndIndex locks serialItems again, which Java's reentrant monitors allow.
            synchronized (serialItems) {
                serialItems.addAll(adds);
                sortAndIndex();
            }
        }
    }

    @NonNull
    public List<AdInfo> findNextItems(boolean includeFail) {
        List<AdInfo> list;
        // The later of the first success and the load start is passed to the selector and logged
        // as elapsed time.
        long ts = Math.max(firstSucceedTime, loadStartTime);
        synchronized (serialItems) {
            list = AdItemSelector.findNextItems(serialItems, loadMode, ts, includeFail);
        }
        if (sow.log.Logger.isDebugEnabled()) {
            StringBuilder buff = new StringBuilder();
            buff.append(placementId).append("#").append(this.uniqueId).append("#findNextItems").append("@").append(loadMode).append(" on ").append(System.currentTimeMillis() - ts).append("\n");
            for (AdInfo info : list) {
                buff.append("    ").append(info).append("\n");
            }
            sow.log.Logger.debug("LoaderManager.PS", buff.toString());
        }
        return list;
    }

    /**
     * Running items in both lists get status 4, and the parallel items are appended to serial
     * without re-sorting or re-indexing.
     */
    public void flushParallel() {
        List<AdInfo> list;
        synchronized (parallelItems) {
            for (AdInfo info : parallelItems) {
                if (info.isRunning()) {
                    info.updateLoadStatus(4);
                }
            }
            list = new ArrayList<>(parallelItems);
            parallelItems.clear();
        }
        synchronized (serialItems) {
            if (!list.isEmpty()) {
                serialItems.addAll(list);
            }
            for (AdInfo info : serialItems) {
                if (info.isRunning()) {
                    info.updateLoadStatus(4);
                }
            }
        }
    }

    /**
     * Parallel items get indexes that continue after the serial ones, so 3 serial and 2 parallel
     * items give 3 and 4. This overwrites their stored index. An exception stops the loop and
     * returns whatever was already added.
     */
    public String getStatsJson() {
        JSONArray adsJson = new JSONArray();
        try {
            int index = 0;
            synchronized (serialItems) {
                for (AdInfo info : serialItems) {
                    adsJson.put(info.getStatsInfo());
                }
                index = serialItems.size();
            }
            synchronized (parallelItems) {
                for (AdInfo info : parallelItems) {
                    info.setIndex(index++);
                    adsJson.put(info.getStatsInfo());
                }
            }
        } catch (Exception ignored) {
        }
        return adsJson.toString();
    }

    /**
     * Flushing first brings any parallel items into the serial list so that they can match. The
     * first match moves to the front, and matchSpot has already updated its status, but indexes
     * are not recomputed.
     */
    public void promoteSpot(String spotId) {
        flushParallel();
        synchronized (serialItems) {
            Iterator<AdInfo> iterator = serialItems.iterator();
            AdInfo target = null;
            while (iterator.hasNext()) {
                AdInfo info = iterator.next();
                if (matchSpot(info, spotId)) {
                    target = info;
                    iterator.remove();
                    break;
                }
            }
            if (target != null) {
                serialItems.add(0, target);
            }
        }
    }

    public boolean hasPendingWork() {
        return !done && (!isParallelFinished() || !isSerialFinished());
    }

    public void markDone() {
        done = true;
    }

    public boolean isParallelFinished() {
        synchronized (parallelItems) {
            for (AdInfo info : parallelItems) {
                // Null entries are skipped, and an item holds the load open only while it is
                // neither idle nor finished.
                if (info != null && (!info.isIdle() && !info.hasFinished())) {
                    return false;
                }
            }
            return true;
        }
    }

    public boolean isSerialFinished() {
        synchronized (serialItems) {
            for (AdInfo info : serialItems) {
                if (info != null && (!info.isIdle() && !info.hasFinished())) {
                    return false;
                }
            }
            return true;
        }
    }

    public void setStatus(int status) {
        // Since && binds tighter than ||, the end is marked when status changes to 2, or on any 3.
        // markLoadEnd itself ignores repeat calls.
        if ((this.status != status) && status == 2 || status == 3) {
            markLoadEnd();
        }
        this.status = status;
    }

    public boolean isEmpty() {
        return this.serialItems.isEmpty() && this.parallelItems.isEmpty();
    }

    public String getPlacementId() {
        return this.placementId;
    }

    public List<AdInfo> getSerialItems() {
        synchronized (this.serialItems) {
            return new ArrayList<>(this.serialItems);
        }
    }

    public List<AdInfo> getParallelItems() {
        synchronized (this.parallelItems) {
            return new ArrayList<>(this.parallelItems);
        }
    }

    public AdFormat getAdFormat() {
        return this.adFormat;
    }

    public void setAdFormat(AdFormat adFormat) {
        this.adFormat = adFormat;
    }

    public void setAdSize(AdSize size) {
        this.adSize = size;
    }

    public String getKey() {
        // Without a size the key is just the format name.
        return adFormat.getName() + (adSize == null ? "" : adSize);
    }

    public Map<String, String> getExtras() {
        return extras;
    }

    public void setExtras(Map<String, String> extras) {
        this.extras = extras;
    }

    public AdLoadTiming getLoadTiming() {
        return this.loadTiming;
    }

    public boolean hasEnded() {
        return done || this.status == 2 || this.status == 3;
    }

    public void setLoadTiming(AdLoadTiming loadTiming) {
        if (this.loadTiming != loadTiming) {
            // Only a change to START_LOAD or a later timing, compared by int value, starts the
            // load.
            if (loadTiming.getIntValue() >= AdLoadTiming.START_LOAD.getIntValue()) {
                markLoadStart();
            }
        }
        this.loadTiming = loadTiming;
    }

    public AdLoadMode getLoadMode() {
        return this.loadMode;
    }

    public AdItemSortMode getSortMode() {
        return this.levelMode ? AdItemSortMode.LEVEL : AdItemSortMode.ECPM;
    }

    public String getLoadToken() {
        return loadToken;
    }

    public String getUniqueId() {
        return uniqueId;
    }

    public long getFirstSucceedTime() {
        return firstSucceedTime;
    }

    public long getLoadStartTime() {
        return loadStartTime;
    }

    public long getLoadEndTime() {
        return loadEndTime;
    }

    public String getSubTabName() {
        return subTabName;
    }

    public boolean hasItems() {
        return !TextUtils.isEmpty(placementId) && (serialItems.size() + parallelItems.size() > 0);
    }

    public void markFirstSucceed() {
        // Keeps the first success time, which findNextItems and hasRemainingDelay depend on.
        if (firstSucceedTime == 0) {
            firstSucceedTime = System.currentTimeMillis();
        }
    }

    public boolean hasRemainingDelay() {
        // With an anchor timeout of 3000 and a first success 1200 milliseconds ago, an unfinished
        // anchor gives true. From 3000 milliseconds on it gives false.
        return anchorItem != null && firstSucceedTime > 0 && (System.currentTimeMillis() - firstSucceedTime) < anchorTimeOut
                && !anchorItem.hasFinished();
    }

    public long getAnchorTimeOut() {
        return anchorTimeOut;
    }

    public AdInfo getAnchorItem() {
        return anchorItem;
    }

    public long getDelayTime() {
        return delayTime;
    }

    public List<AdInfo> getAdItems() {
        // Both getters return copies, so the result lists serial items first, then parallel items,
        // and can be changed freely.
        List<AdInfo> items = getSerialItems();
        items.addAll(getParallelItems());
        return items;
    }

    /**
     * A load whose start was never recorded, or was cleared by reset, counts as skipped.
     */
    public boolean isSkipped() {
        return loadStartTime <= 0;
    }

    /**
     * Only the start time is cleared. loadEndTime, loadToken and firstSucceedTime keep their
     * values.
     */
    public void reset() {
        loadStartTime = 0;
    }
}
