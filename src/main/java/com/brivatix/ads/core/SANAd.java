/*
 * Base class for one ad placement: it resolves the placement id, starts loads through a loader
 * manager obtained per placement, and relays results and ad events to the caller's listeners. Each
 * public load entry point records a load timing and then reaches doStartLoad, which validates
 * state and hands the request to dispatchLoad. Results come back through cached inner listeners
 * that cancel the fast-load deadline and forward to adLoadListener or adActionListener. A
 * main-thread handler carries both the delayed preload and the fast-load deadline (message 1), and
 * destroy clears it so neither fires afterwards. Ready ads are read lazily from AdCacheManager by
 * placement id.
 */
package com.brivatix.ads.core;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.brivatix.ads.AdError;
import com.brivatix.ads.AdFormat;
import com.brivatix.ads.AdSize;
import com.brivatix.ads.base.AdWrapper;
import com.brivatix.ads.base.IAdListener;
import com.brivatix.api.SanAdSdk;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import sdk.funnel.AdFunnelStats;
import sow.an.AdLoadQueue;
import sow.manager.CloudConfig;
import sow.log.Logger;

public abstract class SANAd {

    public Context context;
    public String placementId;

    public Map<String, String> localExtras;

    public IAdListener.AdActionListener adActionListener;
    public IAdListener.AdLoadListener adLoadListener;

    public AdLoadStrategy.AdLoadTiming loadTiming = AdLoadStrategy.AdLoadTiming.DEFAULT;
    public Handler handler;

    public BaseAdLoaderManager loaderManager;

    public AdFormat adFormat;

    public AdSize adSize;
    public AdWrapper adWrapper;

    public IAdListener.AdLoadInnerListener innerLoadListener;
    public IAdListener.AdActionListener innerActionListener;

    public SANAd(Context context, String placementId, Map<String, String> localExtras) {
        // The application context is stored rather than the caller's, and it must be assigned
        // before the next line because retargetPlacementId reads it.
        this.context = context.getApplicationContext();
        this.placementId = retargetPlacementId(placementId);

        this.localExtras = localExtras;

        // Runs on the main looper, so the deadline cancel and the delayed preload execute on the
        // UI thread whatever thread started the load.
        handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(@NonNull Message msg) {
                super.handleMessage(msg);
                // Message 1 is the fast-load deadline posted by fastLoadInTime; both inner load
                // callbacks remove it once a result arrives.
                if (msg.what == 1) {
                    if (loaderManager != null) {
                        loaderManager.cancelAdLoad("callbackInTime");
                    }
                }
            }
        };
    }

    /**
     * Returns null after destroy, and the action listener passes this value to the funnel reports.
     */
    public static Context getContext(SANAd ad) {
        return ad.context;
    }

    public String getPlacementId() {
        return placementId;
    }

    public void setAdLoadListener(IAdListener.AdLoadListener listener) {
        adLoadListener = listener;
    }

    public void setAdActionListener(IAdListener.AdActionListener listener) {
        adActionListener = listener;
    }

    /**
     * Calls getAdWrapper, so checking readiness may also replace adWrapper with an ad from the
     * cache.
     */
    public boolean isAdReady() {
        return getAdWrapper() != null;
    }

    public void preload() {
        loadTiming = AdLoadStrategy.AdLoadTiming.PRELOAD;
        startLoad2();
    }

    public void load() {
        loadTiming = AdLoadStrategy.AdLoadTiming.START_LOAD;
        startLoad2();
    }

    /**
     * For example, fastLoadInTime(3000) starts the load and, if neither inner load callback
     * arrives within 3000 ms, calls cancelAdLoad("callbackInTime"); a negative value starts the
     * load with no deadline.
     */
    public void fastLoadInTime(long fastLoadCallbackTimeMillis) {
        loadTiming = AdLoadStrategy.AdLoadTiming.START_LOAD_IN_TIME;
        startLoad2();
        //TODO 保证下fastLoad的确能返回数据
        if (fastLoadCallbackTimeMillis >= 0) {
            handler.sendEmptyMessageDelayed(1, fastLoadCallbackTimeMillis);
        }
    }

    /**
     * loadTiming changes at once, but the load runs only after the delay and is dropped if destroy
     * clears the handler first.
     */
    public void preloadAfterShown(long delayTimeMillis) {
        loadTiming = AdLoadStrategy.AdLoadTiming.PRELOAD_AFTER_SHOWN;
        handler.postDelayed(this::startLoad2, delayTimeMillis);
    }

    public void destroy() {
        context = null;
        adLoadListener = null;
        innerActionListener = null;
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        handler = null;

        // Cancelling before removing the factory entry means the manager that is still running is
        // the one told to stop.
        if (loaderManager != null) {
            loaderManager.cancelAdLoad("onDestroy");
        }

        AdLoaderManagerFactory.removeAdLoaderManager(placementId);
    }

    public void startLoad2() {
        doStartLoad(false);
    }

    /**
     * Checks run in this order: loader manager, format, SDK init, then the busy check. Each early
     * exit reports through notifyLoadFailed, which also drops adLoadListener unless the load was
     * rejected as busy.
     */
    public void doStartLoad(boolean autoLoadToShow) {
        if(loaderManager == null){
            loaderManager = AdLoaderManagerFactory.getAdLoaderManager(context, placementId);
        }
        if(loaderManager == null){
            Logger.d("SANAd", String.format("%s failed with AdLoaderManager = null, pls check Context or placementId", placementId));
            notifyLoadFailed(-2, "no loader manager", AdError.PARAMETER_ERROR);
            return;
        }

        if(adFormat == null){
            adFormat = getAdFormat();
        }

        if (adFormat == null) {
            Logger.d("SANAd", String.format("%s failed with mAdFormat = null, pls check the DOC to use correct API", placementId));
            notifyLoadFailed(-2, "no ad format", AdError.PARAMETER_ERROR);
            return;
        }

        if(!SanAdSdk.hasInitialized()){
            Logger.w("SANAd", placementId + " failed with San SDK not initialized");
            notifyLoadFailed(-2, "San SDK not initialized!", new AdError(2003, "San SDK not initialized!"));
            return;
        }

        // The isLoading check and markLoading share one lock, so two concurrent calls on this ad
        // cannot both pass the check and start two loads.
        synchronized(this) {
            if (loaderManager.isLoading()) {
                // The running load keeps going but takes on the newer timing, for example PRELOAD
                // becoming START_LOAD when load() follows preload().
                loaderManager.setLoadTiming(loadTiming);

                Logger.d("SANAd", String.format("%s failed with multi load on same time, its loading , pls wait for callback", placementId));
                notifyLoadFailed(-1, "is loading", AdError.LOAD_TOO_FREQUENTLY);
                return;
            }

            loaderManager.markLoading();
        }

        dispatchLoad(autoLoadToShow);
    }

    public void dispatchLoad(boolean autoLoadToShow) {
        // Reads the format again through getAdFormat() rather than the adFormat field, then
        // configures the manager fully before startLoad.
        loaderManager.setAdFormat(getAdFormat())
                .setLoadTiming(loadTiming)
                .setAdListener(getInnerLoadListener(autoLoadToShow))
                .setAdSize(adSize)
                .setLocalExtras(localExtras)
                .startLoad();
    }

    public IAdListener.AdLoadInnerListener getInnerLoadListener(final boolean autoLoadToShow) {
        // Created once and reused, so every later call returns the first instance whatever
        // autoLoadToShow is passed.
        if(innerLoadListener == null){
            innerLoadListener = new IAdListener.AdLoadInnerListener() {

                @Override
                public void onAdLoaded(AdWrapper adWrapper) {
                    // The load is over, so its fast-load deadline must not cancel a later load.
                    if (handler != null) {
                        handler.removeMessages(1);
                    }
                    // adLoadListener is read when the result arrives, so a listener set after the
                    // load started still receives it; the local copy keeps one value for both the
                    // null check and the call.
                    IAdListener.AdLoadListener loadListener = adLoadListener;
                    if (loadListener != null) {
                        loadListener.onAdLoaded(SANAd.this);
                    }
                }

                @Override
                public void onAdLoadError(AdError error) {
                    if (handler != null) {
                        handler.removeMessages(1);
                    }
                    IAdListener.AdLoadListener loadListener = adLoadListener;
                    if (loadListener != null) {
                        loadListener.onAdLoadError(error);
                    }
                }
            };
        }
        return innerLoadListener;
    }

    public IAdListener.AdActionListener getInnerActionListener() {
        if(innerActionListener == null){
            // Created once; each callback first reports to AdFunnelStats where it applies and then
            // forwards to adActionListener if one is set.
            innerActionListener = new IAdListener.AdActionListener() {
                @Override
                public void onAdImpressionError(AdError error) {
                    if (adActionListener != null) {
                        adActionListener.onAdImpressionError(error);
                    }
                }

                @Override
                public void onAdImpression() {
                    AdFunnelStats.reportAdShowedExs(getContext(SANAd.this), adWrapper);
                    if (adActionListener != null) {
                        adActionListener.onAdImpression();
                    }
                }

                @Override
                public void onAdClicked() {
                    AdFunnelStats.reportAdClicked(getContext(SANAd.this), adWrapper, "", null);
                    if (adActionListener != null) {
                        adActionListener.onAdClicked();
                    }
                }

                @Override
                public void onAdCompleted() {
                    // Only a rewarded ad reports a reward here; every format still forwards
                    // onAdCompleted.
                    if(adFormat == AdFormat.REWARDED_AD){
                        AdFunnelStats.reportAdRewarded(getContext(SANAd.this), adWrapper, null);
                    }

                    if (adActionListener != null) {
                        adActionListener.onAdCompleted();
                    }
                }

                @Override
                public void onAdClosed(boolean isCompleted) {
                    SANAd ad = SANAd.this;
                    IAdListener.AdActionListener adActionListener;
                    adActionListener = ad.adActionListener;
                    // The placement's manager entry is removed from the factory before the caller
                    // is told the ad closed.
                    AdLoaderManagerFactory.removeAdLoaderManager(ad.placementId);
                    if (adActionListener != null) {
                        adActionListener.onAdClosed(isCompleted);
                    }
                }
            };
        }

        return innerActionListener;
    }

    @Nullable
    public AdWrapper getAdWrapper() {
        // A cached wrapper is kept only while it is valid; otherwise the cache is asked again,
        // which can still yield null.
        if(adWrapper == null || !adWrapper.isValid()) {
            adWrapper = AdCacheManager.getInstance().getCachedAdByPlacementId(placementId);
        }
        return adWrapper;
    }

    public abstract AdFormat getAdFormat();

    /**
     * After notifying, adLoadListener is cleared, so the caller must set it again before the next
     * load; a busy rejection (type -1) keeps it for the running load. Failure tracking is sent
     * only for START_LOAD and START_LOAD_IN_TIME. An empty reason is left out of the extras.
     */
    public final void notifyLoadFailed(int type, String reason, AdError error) {
        IAdListener.AdLoadListener loadListener = adLoadListener;
        if (loadListener != null) {
            loadListener.onAdLoadError(error);
        }

        // Type -2 marks parameter and initialization failures and type -1 a busy rejection.
        if (type != -1) {
            adLoadListener = null;
        }

        if (loadTiming == AdLoadStrategy.AdLoadTiming.START_LOAD
                || loadTiming == AdLoadStrategy.AdLoadTiming.START_LOAD_IN_TIME) {
            HashMap<String, String> extra = new HashMap<>();
            if(!TextUtils.isEmpty(reason)){
                extra.put("failed_reason", reason);
            }
            // A null value is passed as the second argument, and the extras map may be empty when
            // there is no reason.
            AdFunnelStats.collectAdStartLoad(new AdLoadQueue(placementId, adFormat), null,
                    type,
                    extra);
        }
    }

    // Maps the placement id through the "ad_ids_config" JSON, if one is configured.
    public final String retargetPlacementId(String originAdId) {
        String retargetAdId = originAdId;
        String adIdsConfig = CloudConfig.getString(context, "ad_ids_config");
        if (!TextUtils.isEmpty(adIdsConfig)) {
            try {
                JSONObject jsonObject = new JSONObject(adIdsConfig);
                // For a config of {"a":"b"}, id "a" becomes "b", while an id missing from the
                // config comes back unchanged through the fallback argument.
                retargetAdId = jsonObject.optString(originAdId, originAdId);
            } catch (Exception e) {
                // malformed config: keep the original id
            }
        }
        Logger.i("SANAd", "#getRetargetAdId originAdId = " + originAdId + " retargetAdId = " + retargetAdId);
        return retargetAdId;
    }

}
