/*
 * Drives one placement's ad request. It obtains the placement's item queue from LayerAdLoader,
 * checks placement capping and pacing, and then starts mediation loaders for the items the queue
 * hands out; each loader is created by reflection and run on a background task. Every item result
 * comes back through innerListener, which stores the ad in AdCacheManager and re-enters
 * triggerOnSpotCallback either to start more items or, once every item has finished, to settle the
 * request. A cached ad may be returned early under a start-load timing. The final result reaches
 * adListener at most once per cycle on the UI thread, and onDestroy is deferred until that
 * delivery has happened.
 */
package com.brivatix.ads.core;

import android.content.Context;

import androidx.annotation.Nullable;

import com.brivatix.ads.AdError;
import com.brivatix.ads.AdFormat;
import com.brivatix.ads.AdInfo;
import com.brivatix.ads.AdSize;
import com.brivatix.ads.Task;
import com.brivatix.ads.TaskHelper;
import com.brivatix.ads.base.AdWrapper;
import com.brivatix.ads.base.IAdListener;
import com.brivatix.ads.base.SANBaseAd;

import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import sdk.funnel.AdFunnelStats;
import sow.an.AdLoadQueue;
import sow.an.LayerAdLoader;
import sow.bb.CappingChecker;
import sow.bb.PacingChecker;
import sow.recorder.AdCounter;
import sow.cl.Reflector;
import sow.log.Logger;

public abstract class BaseAdLoaderManager {

    public final Context appContext;
    /**
     * External observer that notifyObserver gives the final result to, unlike innerListener, which
     * gets per-item results; onDestroy clears it.
     */
    public IAdListener.AdLoadInnerListener adListener;
    public AdFormat adFormat;
    public AdSize adSize;
    /**
     * Per-item listener handed to every mediation loader. initInnerListener builds it lazily and
     * onDestroy sets it to null, after which deliverCachedAd and notifyLoadError send nothing.
     */
    public IAdListener.AdLoadInnerListener innerListener;
    /**
     * Best ad found so far. It is volatile because loader callbacks write it from background
     * threads. A newer ad replaces it only when it wins against the current one.
     */
    public volatile AdWrapper adWrapper;
    public AtomicBoolean loading = new AtomicBoolean(false);
    public String placementId;
    public AdLoadStrategy.AdLoadTiming loadTiming = AdLoadStrategy.AdLoadTiming.DEFAULT;
    public Map<String, String> localExtras;

    /**
     * Stamped by the first loadNextItem call of a cycle and used for the durations in log lines;
     * resetState puts it back to 0.
     */
    public long loadStartTime;
    /**
     * Time of the last spot callback that was not throttled; the starting value of 0 lets the
     * first callback through.
     */
    public long lastSpotCallbackTime = 0;
    /**
     * Set once when triggerOnSpotCallback settles the request; after that, checkItemsFinished and
     * cancelAdLoad do nothing and no second settle happens.
     */
    public final AtomicBoolean finished = new AtomicBoolean(false);
    /**
     * Set after the request settles, so a later cancelAdLoad tears down instead of reporting an
     * error.
     */
    public boolean destroyPending;
    /**
     * Becomes true once the observer has been notified; onDestroy waits for it.
     */
    public final AtomicBoolean observerReady = new AtomicBoolean(false);
    /**
     * Records an onDestroy call made before the observer was notified, so notifyObserver can run
     * it afterwards.
     */
    public final AtomicBoolean destroyRequested = new AtomicBoolean(false);
    // Cleared on the first cached-ad check of a load cycle
    public final AtomicBoolean firstCheckPending = new AtomicBoolean(true);

    /**
     * Serial and parallel items of this placement. It is null before startLoad and is cleared
     * again after the request settles.
     */
    public AdLoadQueue placementStrategy;

    // Encoded data read by decode()
    public static final byte[] ENCODED_DATA = {103, -91, 111, -28, -21, 2, -22, -5, -2, -3, 46, -61, -20, -7, -14, 7, -17,
            -14, 62, -29, -52, -7, -14, 7, -27, -4};
    public static final int RESERVED_VALUE;

    static {
        RESERVED_VALUE = 183;
    }


    public BaseAdLoaderManager(Context context, String placementId) {
        appContext = context;
        this.placementId = placementId;
    }

    /**
     * The early return keeps the same listener instance, and leaves the finished and observerReady
     * flags untouched, for every item of a cycle.
     */
    public final void initInnerListener() {
        if (innerListener != null) {
            return;
        }
        finished.set(false);
        observerReady.set(false);
        innerListener = new IAdListener.AdLoadInnerListener() {
            @Override
            public void onAdLoaded(AdWrapper adWrapper) {
                // Every reported ad goes to the placement cache, even one that loses the
                // comparison below.
                AdCacheManager.getInstance().setCachedAd(placementId, adWrapper);
                // The current ad is replaced only when the new one is non-null and either no
                // current ad exists or the new one wins against it; a null report keeps the
                // current ad.
                if (!(adWrapper == null || BaseAdLoaderManager.this.adWrapper != null && !adWrapper.win(BaseAdLoaderManager.this.adWrapper))) {
                    BaseAdLoaderManager.this.adWrapper = adWrapper;
                }
                // Called for a losing ad too, so each result moves the request on.
                triggerOnSpotCallback(adWrapper, null);
            }

            @Override
            public void onAdLoadError(AdError adError) {
                triggerOnSpotCallback(null, adError);
            }

            @Override
            public void onAdLoaded(AdInfo adInfo, AdWrapper adWrapper) {
                // The per-item variants log first and then defer to the interface's default
                // handling.
                logInnerCallback(adInfo, null);
                super.onAdLoaded(adInfo, adWrapper);
            }

            @Override
            public void onAdLoadError(AdInfo adInfo, AdError adError) {
                logInnerCallback(adInfo, adError);
                super.onAdLoadError(adInfo, adError);
            }

            public final void logInnerCallback(AdInfo adInfo, AdError adError) {
                Logger.d("BaseAdLoaderManager", adInfo.getDetailId() + "#" + "checkAnchor(callback) duration = " + (System.currentTimeMillis() - loadStartTime) + " " + (adError == null ? "succeed" : adError));
                // An anchor item's result, success or failure, tells the queue to move its
                // parallel items to serial.
                if (adInfo.isAnchorItem() && placementStrategy != null) {
                    placementStrategy.moveParallelToSerial();
                }
            }
        };
    }

    public BaseAdLoaderManager setAdListener(IAdListener.AdLoadInnerListener innerListener) {
        adListener = innerListener;
        return this;
    }

    public BaseAdLoaderManager setAdFormat(AdFormat adFormat) {
        this.adFormat = adFormat;
        return this;
    }

    public BaseAdLoaderManager setAdSize(AdSize adSize) {
        this.adSize = adSize;
        return this;
    }

    /**
     * Forwards the timing to an existing queue; startLoad forwards it again, so a queue fetched
     * later also gets it.
     */
    public BaseAdLoaderManager setLoadTiming(AdLoadStrategy.AdLoadTiming adLoadTiming) {
        if (placementStrategy != null) {
            placementStrategy.setLoadTiming(adLoadTiming);
        }
        this.loadTiming = adLoadTiming;
        return this;
    }

    public BaseAdLoaderManager setLocalExtras(Map<String, String> map) {
        localExtras = map;
        return this;
    }

    /**
     * Starts a load cycle. A queue is fetched, and state reset, only when none is held, so a
     * repeated call during a running cycle reuses the queue and its flags.
     */
    public void startLoad() {
        initInnerListener();
        if (placementStrategy == null) {
            placementStrategy = LayerAdLoader.getInstance().getLoader(placementId, adFormat);
            resetState();
        }
        // A strategy without items fails the same way as a missing one:
        // state 3 and PARAMETER_ERROR.
        if (placementStrategy == null || !placementStrategy.hasItems()) {
            if (placementStrategy != null) {
                placementStrategy.setStatus(3);
            }
            Logger.d("BaseAdLoaderManager", String.format("%s failed with PlacementStrategy = null, pls check if the placementId is correct, or contact with AM", getPlacementNetworkId()));
            Logger.e("BaseAdLoaderManager", String.format("Please check if the placementId[%s] is correct, or contact with AM", placementId));
            notifyLoadError(AdError.PARAMETER_ERROR);
            return;
        }
        // The queue is configured before any item starts, because loadItem reads its ad format to
        // choose a loader class.
        placementStrategy.setLoadTiming(loadTiming);
        placementStrategy.setAdFormat(adFormat);
        placementStrategy.setAdSize(adSize);
        placementStrategy.setExtras(localExtras);
        loading.set(true);
        placementStrategy.markLoadStart();
        try {
            // A placement capping or pacing failure resets the queue and marks it status 3. Errors
            // from loadNextItem skip that reset and are only reported.
            checkCappingAndPacing();
            // The placement load is counted only after capping and pacing pass.
            AdCounter.getInstance(appContext).recordPlacementLoad(placementId);
            try {
                loadNextItem();
            } catch (AdError adError) {
                notifyLoadError(adError);
            }
        } catch (AdError adError) {
            placementStrategy.reset();
            placementStrategy.setStatus(3);
            notifyLoadError(adError);
        }
    }

    /**
     * If no item is pending, settles with the cached ad or NO_FILL. Otherwise it returns a cached
     * ad early when allowed, or starts the next items through checkItemsFinished(true). It is
     * synchronized because loader callbacks reach it from many threads.
     */
    public synchronized void loadNextItem() throws AdError {
        if (isAllItemsFinished()) {
            Logger.d("BaseAdLoaderManager", String.format("%s will break this request, as all items have finished", getPlacementNetworkId()));
            finishWithCache();
            return;
        }
        if (placementStrategy != null) {
            placementStrategy.markFirstSucceed();
        }
        // Only the first call of a cycle stamps the start time; later calls keep it for the log
        // durations.
        if (loadStartTime == 0) {
            loadStartTime = System.currentTimeMillis();
        }
        // A remaining delay on the queue blocks the early cached return.
        if (!tryUseCachedAd(placementStrategy != null && placementStrategy.hasRemainingDelay())) {
            if (placementStrategy != null) {
                checkItemsFinished(true);
            }
            // canLoadNext is a hook that returns false here; the method ends after it in both
            // cases.
            if (canLoadNext()) {
                return;
            }
        } else {
            return;
        }
    }

    /**
     * Hook told the remaining delay of an item that just loaded; it is empty here.
     */
    public void onNextItemDelay(long nextInterval) {
    }

    public void finishWithCache() {
        deliverCachedAd(false);
    }

    /**
     * Sends the cached ad through innerListener, so it takes the same path as a fresh load: it is
     * cached, compared and passed to triggerOnSpotCallback. With no cached ad, the request fails
     * with NO_FILL instead.
     */
    public void deliverCachedAd(boolean fastReturn) {
        AdWrapper cachedAdWrapper = getCachedAdWrapper();
        if (cachedAdWrapper == null) {
            Logger.d("BaseAdLoaderManager", String.format("%s #onAdLoadError NO FILL", getPlacementNetworkId()));
            notifyLoadError(AdError.NO_FILL);
            return;
        }
        // The mark is read when the request settles: a fast-return ad changes the log line and
        // skips collectAdLoadHandleEX.
        cachedAdWrapper.setFastReturn(fastReturn);
        if (innerListener != null) {
            innerListener.onAdLoaded(cachedAdWrapper);
        }
    }

    /**
     * Errors also go through innerListener, so they reach triggerOnSpotCallback and can move the
     * request on or settle it.
     */
    public void notifyLoadError(AdError adError) {
        Logger.d("BaseAdLoaderManager", String.format("%s #onAdLoadError %s", getPlacementNetworkId(), adError));
        if (innerListener != null) {
            innerListener.onAdLoadError(adError);
        }
    }

    public boolean canLoadNext() {
        return false;
    }

    public synchronized void refreshLoadState() {
        checkItemsFinished(false);
    }

    /**
     * Starts the items the queue hands out, passing includeFail to findNextItems. loadNextItem
     * passes true and refreshLoadState passes false. Nothing happens once the request has finished
     * or when there is no queue.
     */
    public synchronized void checkItemsFinished(boolean includeFail) {
        if (placementStrategy != null && !finished.get()) {
            // The refresh path (includeFail false) checks for completion first. loadNextItem has already
            // done that check itself.
            if (!includeFail && isAllItemsFinished()) {
                finishWithCache();
            } else if (!tryUseCachedAd(placementStrategy.hasRemainingDelay())) {
                List<AdInfo> pendingInfos = placementStrategy.findNextItems(includeFail);
                // If the only candidate has already succeeded by passing restrictions, no load
                // starts. The request settles with status 2, unless a delay remains, in which case
                // it waits.
                if (pendingInfos.size() == 1 && pendingInfos.get(0).hasSucceedByPassingRestrictions()) {
                    if (!placementStrategy.hasRemainingDelay()) {
                        placementStrategy.setStatus(2);
                        Logger.d("BaseAdLoaderManager", String.format("%s #dirty finished with %s", getPlacementNetworkId(), pendingInfos.get(0)));
                        finishWithCache();
                    }
                } else {
                    // Every candidate is tried even after one starts. If none started and nothing
                    // is pending, the request settles here, because no loader callback will come
                    // to do it.
                    boolean anyStarted = false;
                    for (AdInfo loadItem : pendingInfos) {
                        if (loadItem(loadItem)) {
                            anyStarted = true;
                        }
                    }
                    if (!anyStarted && isAllItemsFinished()) {
                        finishWithCache();
                    }
                }
            }
        }
    }

    /**
     * Minimum time since the queue's load start before a cached ad may be returned early; it is 0
     * here, so the base class never waits.
     */
    public long getMinReturnInterval() {
        return 0;
    }

    /**
     * Returns true when a cached ad was delivered. The first-check flag is consumed on every call,
     * even one that returns false early, so only the first check of a cycle can deliver with the
     * fast-return mark.
     */
    public final boolean tryUseCachedAd(boolean hasRemainingDelay) {
        AdWrapper cachedAdWrapper;
        boolean firstCheck = firstCheckPending.compareAndSet(true, false);
        // No early return happens under a remaining delay, a timing that is not a start-load
        // variant, no cached ad, or a cached ad whose item carries a delay restriction.
        if (hasRemainingDelay || !isStartLoadTiming(loadTiming) || (cachedAdWrapper = getCachedAdWrapper()) == null || cachedAdWrapper.getAdInfo().hasDelayTimeRestrictions()) {
            return false;
        }
        if (placementStrategy != null) {
            if (firstCheck) {
                // adWrapper is non-null here, because getCachedAdWrapper has just stored the
                // cached ad in it.
                placementStrategy.promoteSpot(adWrapper.getSpotId());
            }
            // Example: with an interval of 500 ms and a load started 300 ms ago, the cached ad is
            // held back and false is returned.
            if (System.currentTimeMillis() - placementStrategy.getLoadStartTime() < getMinReturnInterval()) {
                return false;
            }
            placementStrategy.setStatus(2);
        }
        deliverCachedAd(firstCheck);
        return true;
    }

    /**
     * Refills the current ad from the placement cache when it is missing or no longer valid, and
     * stores the result, which may be null.
     */
    public final AdWrapper getCachedAdWrapper() {
        if (adWrapper == null || !adWrapper.isValid()) {
            adWrapper = AdCacheManager.getInstance().getCachedAdByPlacementId(placementId);
        }
        return adWrapper;
    }

    public final boolean isStartLoadTiming(AdLoadStrategy.AdLoadTiming adLoadTiming) {
        return adLoadTiming == AdLoadStrategy.AdLoadTiming.START_LOAD || adLoadTiming == AdLoadStrategy.AdLoadTiming.START_LOAD_IN_TIME;
    }

    public BaseAdLoaderManager markLoading() {
        loading.set(true);
        return this;
    }

    public boolean isLoading() {
        return loading.get();
    }

    /**
     * Before the request settles, returns the cached ad if any item succeeded, or else a
     * CANCEL_ERROR carrying the reason. With no queue, hasAnySucceed is true, so the cached ad or
     * NO_FILL is reported.
     */
    public void cancelAdLoad(String reason) {
        if (destroyPending) {
            onDestroy();
        } else if (!finished.get()) {
            if (hasAnySucceed()) {
                finishWithCache();
            } else {
                notifyLoadError(AdError.CANCEL_ERROR.setErrorMessage(reason));
            }
        }
    }

    /**
     * While items are pending, starts the next ones and drops callbacks that come within 50 ms of
     * the last one handled. Once all items have finished, it settles the request a single time,
     * guarded by finished, and then tears down.
     */
    public final synchronized void triggerOnSpotCallback(@Nullable final AdWrapper adWrapper, final AdError adError) {
        if (!isAllItemsFinished()) {
            // Example: a callback at 1000 ms after one handled at 980 ms is dropped, since 20 is
            // below 50; the listener has already cached its ad.
            if (System.currentTimeMillis() - lastSpotCallbackTime < 50) {
                return;
            }
            Logger.d("BaseAdLoaderManager", String.format("%s#triggerOnSpotCallback will start next item with adError = %s", getPlacementNetworkId(), adError));
            lastSpotCallbackTime = System.currentTimeMillis();
            if (adWrapper != null) {
                onNextItemDelay(adWrapper.getAdInfo().getRemainedDelayTime());
            }
            try {
                loadNextItem();
            } catch (AdError loadError) {
                notifyLoadError(loadError);
            }
            return;
        } else if (finished.compareAndSet(false, true)) {
            if (this.adWrapper != null && this.adWrapper.isFastReturn()) {
                Logger.d("BaseAdLoaderManager", String.format("%s has FastReturn load of placement", getPlacementNetworkId()));
                if (placementStrategy != null) {
                    placementStrategy.setStatus(this.adWrapper == null ? 3 : 2);
                }
                LayerAdLoader.getInstance().removeLoader(placementId);
                AdLoaderManagerFactory.removeAdLoaderManager(placementId, false);
                notifyObserver(this.adWrapper, adError);
                if (isStartLoadTiming(loadTiming)) {
                    AdFunnelStats.collectAdStartLoad(placementStrategy, this.adWrapper, this.adWrapper == null ? 0 : 1, null);
                }
                AdFunnelStats.collectAdRequestHandle(placementStrategy, this.adWrapper == null ? 0 : 1, this.adWrapper, null);
            } else {
                Logger.d("BaseAdLoaderManager", String.format("%s has finished load of placement " + (this.adWrapper == null ? "with no result" : "with CachedAd"), getPlacementNetworkId()));
                if (placementStrategy != null) {
                    placementStrategy.setStatus(this.adWrapper == null ? 3 : 2);
                }
                LayerAdLoader.getInstance().removeLoader(placementId);
                AdLoaderManagerFactory.removeAdLoaderManager(placementId, false);
                notifyObserver(this.adWrapper, adError);
                if (isStartLoadTiming(loadTiming)) {
                    AdFunnelStats.collectAdStartLoad(placementStrategy, this.adWrapper, this.adWrapper == null ? 0 : 1, null);
                }
                AdFunnelStats.collectAdRequestHandle(placementStrategy, this.adWrapper == null ? 0 : 1, this.adWrapper, null);
            }
        }
        // Reached only once all items have finished, and also when an earlier call has already
        // settled. Clearing the queue and setting destroyPending makes later cancelAdLoad calls
        // tear down.
        if (placementStrategy != null && !placementStrategy.done) {
            Logger.d("BaseAdLoaderManager", String.format("%s has finished of placement and all item step into death", getPlacementNetworkId()));
            if (this.adWrapper == null || !this.adWrapper.isFastReturn()) {
                AdFunnelStats.collectAdLoadHandleEX(placementStrategy);
            }
            loadTiming = AdLoadStrategy.AdLoadTiming.DEFAULT;
            placementStrategy = null;
            destroyPending = true;
            onDestroy();
        }
    }

    /**
     * The check before posting avoids a needless UI task; the compareAndSet inside the task is
     * what limits delivery to once.
     */
    public final void notifyObserver(final AdWrapper adWrapper, final AdError adError) {
        if (adListener != null && !observerReady.get()) {
            TaskHelper.getInstance().run(new Task.UICallBackTask() {
                @Override
                public void callBackOnUIThread() {
                    if (adListener != null && observerReady.compareAndSet(false, true)) {
                        Logger.d("BaseAdLoaderManager", String.format("%s will notify observer with %s, duration = %s", getPlacementNetworkId(), adWrapper != null ? "succeed, [" + adWrapper.getSpotId() + "]" : adError, Long.valueOf(System.currentTimeMillis() - loadStartTime)));
                        try {
                            if (adWrapper != null) {
                                adListener.onAdLoaded(adWrapper);
                            } else {
                                adListener.onAdLoadError(adError);
                            }
                        } catch (Throwable throwable) {
                            // An exception from the observer is recorded, not rethrown, so the
                            // deferred destroy below still runs.
                            AdFunnelStats.collectAdNotifyException(appContext, placementId, placementId, throwable);
                        } finally {
                            // Runs an onDestroy that arrived before delivery; observerReady is now
                            // true, so it goes through.
                            if (destroyRequested.get()) {
                                onDestroy();
                            }
                        }
                    }
                }
            });
        }
    }

    /**
     * Calls made before the observer was notified are deferred through destroyRequested.
     * resetState clears observerReady again, so the next cycle starts fresh.
     */
    public void onDestroy() {
        Logger.d("BaseAdLoaderManager", String.format("%s #onDestroy called", getPlacementNetworkId()));
        if (!observerReady.get()) {
            destroyRequested.set(true);
            return;
        }
        if (placementStrategy != null && placementStrategy.done) {
            placementStrategy.markDone();
            AdFunnelStats.collectAdLoadHandleEX(placementStrategy);
        }
        // With both listeners cleared, later deliveries and errors send nothing.
        innerListener = null;
        adListener = null;
        resetState();
        Logger.d("BaseAdLoaderManager", String.format("%s #onDestroy executed", getPlacementNetworkId()));
    }

    /**
     * When both apply, the placement capping error is thrown rather than the pacing error.
     */
    public void checkCappingAndPacing() throws AdError {
        if (CappingChecker.isPlaceOutOfCap(appContext, placementId, true)) {
            throw AdError.CAPPING_PLACEMENT_ERROR;
        } else if (PacingChecker.isPlacementInPacing(appContext, placementId)) {
            throw AdError.PACING_PLACEMENT_ERROR;
        }
    }

    /**
     * Returns true when the item's load was queued, not when it completed. Items that are not idle
     * are skipped. Spot capping, spot pacing and a missing loader each set a failed status on the
     * item and report it through innerListener.
     */
    public boolean loadItem(final AdInfo adInfo) {
        if (placementStrategy == null || adInfo == null || !adInfo.isIdle()) {
            return false;
        }
        // Capping is checked with the item's placement id, pacing with this manager's.
        if (CappingChecker.isSpotOutOfCap(appContext, adInfo.getPlacementId(), adInfo.getNetworkId(), true)) {
            AdError adError = AdError.CAPPING_SPOT_ERROR;
            adInfo.updateLoadStatus(AdInfo.LoadStatus.STATUS_FAILED_CAPPING);
            if (innerListener != null) {
                innerListener.onAdLoadError(adInfo, adError);
            }
            return false;
        } else if (PacingChecker.isSpotInPacing(appContext, placementId, adInfo.getNetworkId())) {
            AdError adError = AdError.PACING_SPOT_ERROR;
            adInfo.updateLoadStatus(AdInfo.LoadStatus.STATUS_FAILED_PACING);
            if (innerListener != null) {
                innerListener.onAdLoadError(adInfo, adError);
            }
            return false;
        } else {
            final String loaderClassName = adInfo.getLoaderClassName(placementStrategy.getAdFormat());
            final SANBaseAd loader = createMediationLoader(appContext, loaderClassName, adInfo.getSpotId());
            if (loader == null) {
                Logger.d("BaseAdLoaderManager", String.format("%s NONSUPPORT, cannot create a correct mediation", adInfo.getDetailId()));
                adInfo.updateLoadStatus(AdInfo.LoadStatus.STATUS_FAILED);
                AdError adError = AdError.UN_SUPPORT_TYPE_ERROR;
                AdFunnelStats.collectAdNotSupport(appContext, adInfo, adError);
                if (innerListener != null) {
                    innerListener.onAdLoadError(adInfo, adError);
                }
                return false;
            }
            // The loader reports to innerListener, which feeds triggerOnSpotCallback.
            loader.setAdLoadListener(innerListener);
            adInfo.setAdSize(adSize);
            // Size, status and extras are set on the calling thread before the task is queued.
            adInfo.updateLoadStatus(AdInfo.LoadStatus.STATUS_START);
            adInfo.setLocalExtras(localExtras);
            Logger.d("BaseAdLoaderManager", String.format("%s#doLoadItem with %s on [%s]", adInfo.getDetailId(), loaderClassName, Long.valueOf(System.currentTimeMillis() - loadStartTime)));
            TaskHelper.getInstance().run(new Task() {
                @Override
                public void execute() {
                    Logger.d("BaseAdLoaderManager", String.format("%s#doLoadItem(Thread) with %s on [%s]", adInfo.getDetailId(), loaderClassName, Long.valueOf(System.currentTimeMillis() - loadStartTime)));
                    // The spot load is counted on the worker thread, just before the loader
                    // starts.
                    AdCounter.getInstance(appContext).recordSpotLoad(placementId, adInfo.getNetworkId());
                    loader.load(adInfo);
                }
            }, 4);
            return true;
        }
    }

    /**
     * Returns true when the strategy is null, has no items, or has ended (state 2 or 3).
     * Otherwise it returns false if any non-null item in the
     * serial or parallel lists is idle or unfinished. Null entries are skipped, and empty lists count
     * as finished.
     */
    public boolean isAllItemsFinished() {
        boolean serialPending = false;
        if (placementStrategy != null && placementStrategy.hasItems() && !placementStrategy.hasEnded()) {
            // The serial list is scanned first; the parallel list is read only if no serial item
            // is pending.
            Iterator<AdInfo> it = placementStrategy.getSerialItems().iterator();
            while (true) {
                if (!it.hasNext()) {
                    break;
                }
                AdInfo next = it.next();
                if (next != null && (next.isIdle() || !next.hasFinished())) {
                    serialPending = true;
                    break;
                }
            }
            if (serialPending) {
                return false;
            }
            Iterator<AdInfo> it2 = placementStrategy.getParallelItems().iterator();
            boolean parallelPending = false;
            while (true) {
                if (it2.hasNext()) {
                    AdInfo next2 = it2.next();
                    if (next2 != null && (next2.isIdle() || !next2.hasFinished())) {
                        parallelPending = true;
                        break;
                    }
                } else {
                    break;
                }
            }
            if (!parallelPending) {
                return true;
            }
            return false;
        }
        return true;
    }

    /**
     * True when any non-null item in either list has succeeded. With no queue it is true, which
     * makes cancelAdLoad finish with the cache.
     */
    public synchronized boolean hasAnySucceed() {
        boolean succeeded = false;
        if (placementStrategy == null) {
            return true;
        }
        Iterator<AdInfo> it = placementStrategy.getSerialItems().iterator();
        while (true) {
            if (!it.hasNext()) {
                break;
            }
            AdInfo next = it.next();
            if (next != null && next.hasSucceed()) {
                succeeded = true;
                break;
            }
        }
        if (succeeded) {
            return true;
        }
        Iterator<AdInfo> it2 = placementStrategy.getParallelItems().iterator();
        while (true) {
            if (!it2.hasNext()) {
                break;
            }
            AdInfo next2 = it2.next();
            if (next2 != null && next2.hasSucceed()) {
                succeeded = true;
                break;
            }
        }
        return succeeded;
    }

    /**
     * Instantiates the loader class through a two-argument constructor. The first parameter type
     * is the class named by decode, and the second is String for the spot id. Any exception is
     * logged and gives null, which loadItem reports as unsupported.
     */
    public SANBaseAd createMediationLoader(Context context, String className, String spotId) {
        try {
            return (SANBaseAd) Reflector.newInstance(className, new Object[]{context, spotId}, new Class[]{Class.forName(decode((byte) 0, 0, (byte) 0)), String.class});
        } catch (Exception e) {
            Logger.e("BaseAdLoaderManager", "createMediationLoader " + e);
            return null;
        }
    }

    /**
     * Example: placement p1 without a queue gives "p1#NilStrategy"; with a queue, the text ends in
     * the queue's sort mode name.
     */
    public String getPlacementNetworkId() {
        String str = placementId + "#";
        if (placementStrategy == null) {
            str = str + "NilStrategy";
        } else {
            str = str + placementStrategy.getSortMode().getName();
        }
        return str;
    }

    /**
     * Returns every per-cycle flag and time to its start value; it leaves the listeners, the queue
     * and the current ad as they are.
     */
    public void resetState() {
        observerReady.set(false);
        destroyRequested.set(false);
        loading.set(false);
        finished.set(false);
        firstCheckPending.set(true);
        loadStartTime = 0;
        lastSpotCallbackTime = 0;
        destroyPending = false;
    }

    // Decodes a string from ENCODED_DATA; each byte follows from the previous one and the next data byte
    private static String decode(byte indexSeed, int lengthSeed, byte valueSeed) {
        // The only caller passes zeros, so index starts at 4 and length is 23. The 22 steps after
        // the first byte read data bytes 4 to 25, the last one in ENCODED_DATA.
        int value = 97 - 2 * valueSeed;
        int index = 4 - 3 * indexSeed;
        int length = 4 * lengthSeed + 23;
        byte[] out = new byte[length];
        for (int pos = 0; ; pos++) {
            out[pos] = (byte) value;
            if (pos == length - 1) {
                // A high byte of 0 makes each char equal to its byte's unsigned value.
                return new String(out, 0);
            }
            value = value - ENCODED_DATA[index] - 8;
            index++;
        }
    }

}
