/*
 * Runs mediation-mode loading for one placement on top of the base loader manager, adding header
 * bidding and timers. The first canLoadNext of a cycle calls tryUseCachedAd, subscribes to bidding
 * config updates, and loads the anchor item with bid parameters for the other header-bidding
 * items. loadNextItem arms an overall timeout and a repeating wait timer on a Handler. Their
 * messages refresh the load state or, on timeout, flush parallel loads and call finishWithCache.
 * isAllItemsFinished ends early once a serial item wins, and resetState and onDestroy clear flags
 * and pending messages.
 */
package com.brivatix.ads.core;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.brivatix.ads.AdError;
import com.brivatix.ads.AdInfo;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONArray;
import org.json.JSONObject;

import sow.manager.CloudConfig;
import sow.offerwall.AppContext;
import sow.an.LayerAdLoader;
import sow.bidding.BidParams;
import sow.bidding.BidRegistry;
import sow.bidding.HBConfig;

public class AdMediationModeLoaderManager extends BaseAdLoaderManager {
    private static final String TAG = "SANAd.LoaderManager.M";

    /**
     * Set by the first canLoadNext of a cycle, so header bidding and the anchor load happen once
     * per cycle.
     */
    public final AtomicBoolean hbStarted = new AtomicBoolean(false);
    /**
     * Marks that loadNextItem has armed the timers for this cycle.
     */
    public final AtomicBoolean loadStarted = new AtomicBoolean(false);

    public final Handler handler;
    public BidRegistry.Listener hbConfigListener;

    public AdMediationModeLoaderManager(Context context, String placementId) {
        super(context, placementId);
        // Messages run on the shared background loader thread while it is alive, otherwise on the
        // main thread.
        HandlerThread handlerThread = LayerAdLoader.getInstance().getBgThread();
        Looper looper;
        if (handlerThread != null && handlerThread.isAlive()) {
            looper = handlerThread.getLooper();
        } else {
            looper = Looper.getMainLooper();
        }
        handler = new MediationLoaderHandler(this, looper);
    }

    /**
     * Holds the manager weakly, so pending delayed messages don't keep a discarded manager alive;
     * every case checks the reference first.
     */
    public static class MediationLoaderHandler extends Handler {

        public final WeakReference<AdMediationModeLoaderManager> managerRef;

        public MediationLoaderHandler(AdMediationModeLoaderManager manager, Looper looper) {
            super(looper);
            managerRef = new WeakReference<>(manager);
        }

        // 消息：0 继续加载，5 等待加载计时，15 整体超时，20 延迟加载
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // There is no break here: the wait timer re-arms itself through dispatchTimeout,
                // then falls through to the log and the refresh under case 0.
                case 5:
                    if (managerRef != null && managerRef.get() != null) {
                        dispatchTimeout(managerRef.get(), 5);
                    }
                // Delayed-load messages from onNextItemDelay log and fall through to the refresh.
                case 20:
                    sow.log.Logger.d(TAG, "AD_TIMER_WAIT_LOAD");
                case 0:
                    if (managerRef != null && managerRef.get() != null) {
                        managerRef.get().refreshLoadState();
                    }
                    break;
                case 15:
                    if (managerRef != null && managerRef.get() != null) {
                        AdMediationModeLoaderManager manager = managerRef.get();
                        if (sow.log.Logger.isDebug()) {
                            // Computed only when debug logging is on; it is -1 when there is no
                            // strategy.
                            long elapsed = manager.placementStrategy == null ? -1 : System.currentTimeMillis() -
                                    manager.placementStrategy.getLoadStartTime();
                            sow.log.Logger.d(TAG, manager.placementId + " TimeOut, will fast finish on " + elapsed);
                        }
                        // Parallel loads are flushed before finishWithCache is called.
                        manager.fastFinish();
                        manager.finishWithCache();
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Re-arms the message with its usual delay, so the wait timer keeps repeating until
     * scheduleMessage declines: the load has finished or the delay is not positive.
     */
    public static void dispatchTimeout(AdMediationModeLoaderManager manager, int message) {
        manager.scheduleMessage(message);
    }

    @Override
    public void loadNextItem() throws AdError {
        super.loadNextItem();
        // Only the first call in a cycle arms the overall timeout (15) and the wait timer (5).
        // Each later call schedules a refresh (0) after the delay time.
        if (loadStarted.compareAndSet(false, true)) {
            scheduleMessage(15);
            scheduleMessage(5);
        } else {
            scheduleMessage(0);
        }
    }

    @Override
    public boolean canLoadNext() {
        sow.log.Logger.d(TAG, String.format("%s fireHeaderBidding", placementStrategy == null ? "NULL PlacementStrategy" : placementStrategy.getPlacementId()));
        // Only the first call after a reset gets past this. Later calls return false even when the
        // first one returned early below.
        if (!hbStarted.compareAndSet(false, true)) {
            return false;
        }

        if (placementStrategy == null || placementStrategy.getAdItems().isEmpty()) {
            return false;
        }

        tryUseCachedAd(placementStrategy.hasRemainingDelay());

        // 监听 Header Bidding 配置更新
        // A listener left from before a resetState is unregistered first, so none accumulate.
        releaseHbListener();
        // The listener reads placementStrategy when an update arrives, so results go to whichever
        // strategy is current at that time.
        hbConfigListener = new BidRegistry.Listener() {
            @Override
            public void updateHBConfig(List<HBConfig> hbList) {
                if (placementStrategy != null) {
                    placementStrategy.applyHbResults(hbList);
                }
            }
        };
        BidRegistry.getInstance().register(hbConfigListener);

        AdInfo adInfo;
        if ((adInfo = placementStrategy.getAnchorItem()) == null) {
            return false;
        }
        // The anchor item carries the bid requests of the other header-bidding items, or an empty
        // string when there are none.
        String hbParams = buildHBParams();
        adInfo.setPassengerHBParams(hbParams);
        loadItem(adInfo);
        return true;
    }

    /**
     * Gathers the bid request data of every non-anchor header-bidding item that has no successful
     * bid yet, all built with the strategy's unique id. The data goes into one JSON array string,
     * so two such items give a two-element array.
     */
    public final String buildHBParams() {
        String hbParams = "";
        JSONArray jsonArray = new JSONArray();
        for (AdInfo adInfo : placementStrategy.getAdItems()) {
            if (adInfo.isAnchorItem()) {
                continue;
            }
            if (adInfo.isHeaderBidding() && !adInfo.hasHBSucceed()) {
                BidParams request = adInfo.buildParams(placementStrategy.getUniqueId());
                // Items whose params or data are null are left out.
                if (request != null && request.getData() != null) {
                    jsonArray.put(request.getData());
                }
            }
        }
        if (jsonArray.length() > 0) {
            hbParams = jsonArray.toString();
        }
        return hbParams;
    }

    @Override
    public boolean isAllItemsFinished() {
        // A missing or ended strategy counts as finished, and pending delays keep the placement
        // open.
        if (placementStrategy == null || placementStrategy.hasEnded()) {
            return true;
        }
        if (placementStrategy.hasRemainingDelay()) {
            return false;
        }
        int successIndex = -1;
        int loadingIndex = -1;
        int idleIndex = -1;
        boolean isLastedHasWinner;
        AdInfo adInfo;
        // Scans serial items in order, noting the first idle, first running and first succeeded
        // item, and stops at the first success.
        for (int i = 0; i < placementStrategy.getSerialItems().size(); i++) {
            adInfo = placementStrategy.getSerialItems().get(i);
            if (adInfo == null) {
                continue;
            }

            if (adInfo.isIdle() && idleIndex == -1) {
                idleIndex = i;
            } else {
                if (adInfo.isRunning() && loadingIndex == -1) {
                    loadingIndex = i;
                    sow.log.Logger.d(TAG, "#checkHasFinished topFirstRunningIndex:" + i);
                }
                if (isDelayedByRestrictions(loadingIndex, i, adInfo)) {
                    continue;
                }
                if (adInfo.hasSucceed()) {
                    successIndex = i;
                }
                if (successIndex >= 0) {
                    break;
                }
            }
        }
        // A success wins when idleIndex is -1 or 0, or is not before successIndex. For example,
        // [running, succeeded, idle] gives successIndex 1 and idleIndex 2, and 1 <= 2 ends the
        // placement. Without a winner, the base class decides.
        isLastedHasWinner = successIndex >= 0 && (idleIndex <= 0 || successIndex <= idleIndex);
        if (isLastedHasWinner) {
            if (sow.log.Logger.isDebug()) {
                sow.log.Logger.d(TAG, String.format("%s hasFinished cause hasWinner %s", getPlacementNetworkId(), placementStrategy.getSerialItems().get(successIndex)));
            }
            return true;
        } else {
            return super.isAllItemsFinished();
        }
    }

    @Override
    public void onDestroy() {
        // Pending messages are dropped first, so no queued timer refreshes or finishes a destroyed
        // manager.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
        hbStarted.set(false);
        releaseHbListener();
    }

    @Override
    public void resetState() {
        super.resetState();

        // Cleared so that the next canLoadNext reruns header bidding and the next loadNextItem
        // re-arms both timers.
        hbStarted.set(false);
        loadStarted.set(false);

        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * True for an item with delay-time restrictions that lies after the first running item. When
     * nothing is running yet, loadingIndex is -1, so every restricted item counts.
     */
    public final boolean isDelayedByRestrictions(int loadingIndex, int i, AdInfo adInfo) {
        boolean hasRestrictions = loadingIndex < i && adInfo.hasDelayTimeRestrictions();
        if (hasRestrictions) {
            sow.log.Logger.d(TAG, "#checkHasFinished hasRestrictions:" + adInfo.getSpotId() + ",i=" + i);
        }
        return hasRestrictions;
    }

    /**
     * Keeps at most one pending copy of each message. The old copy is removed, then 15 uses
     * getTimeout and any other message uses getDelayTime. A delay of zero or less leaves nothing
     * queued, and nothing is scheduled once finished or without a strategy.
     */
    public final void scheduleMessage(int message) {
        if (finished.get() || handler == null || placementStrategy == null) {
            return;
        }
        handler.removeMessages(message);
        long msgDelay = 15 == message ? placementStrategy.getTimeout() : placementStrategy.getDelayTime();
        if (msgDelay > 0) {
            handler.sendEmptyMessageDelayed(message, msgDelay);
        }
    }

    @Override
    public void onNextItemDelay(long nextInterval) {
        // Unlike scheduleMessage, this does not remove earlier pending delayed-load messages, so
        // each call queues one more refresh after nextInterval.
        if (finished.get() || handler == null) {
            return;
        }
        handler.sendEmptyMessageDelayed(20, nextInterval);
    }

    public void fastFinish() {
        if (placementStrategy != null) {
            placementStrategy.flushParallel();
        }
    }

    /**
     * Clears the field after unregistering, so a second call does nothing.
     */
    public final void releaseHbListener() {
        if (hbConfigListener != null) {
            BidRegistry.getInstance().unregister(hbConfigListener);
            hbConfigListener = null;
        }
    }

    @Override
    public long getMinReturnInterval() {
        // Returns 2000 when the config is empty, has no key equal to adFormat.getName(), or fails
        // to parse. The format key only gates the lookup; the value comes from the top-level
        // "time" field, so such a key plus "time": 1500 gives 1500.
        String interval = CloudConfig.getString(AppContext.get(), "ad_fast_return_config");
        if (TextUtils.isEmpty(interval)) {
            return 2000;
        }
        try {
            JSONObject jsonObject = new JSONObject(interval);
            if (!jsonObject.has(adFormat.getName())) {
                return 2000;
            }
            return jsonObject.optLong("time", 2000);
        } catch (Exception e) {
            sow.log.Logger.e(TAG, e);
        }
        return 2000;
    }
}
