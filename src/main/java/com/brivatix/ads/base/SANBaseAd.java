/*
 * Base class for one ad placement that runs a single load attempt and passes its result and later
 * display events to listeners. load records the start time and returns a cached ad at once if
 * AdCacheManager has one. Otherwise it arms a main-looper timeout and calls the subclass's
 * innerLoad. The subclass reports back through onAdLoaded or onAdLoadError, which cancel the
 * timeout, update the AdInfo load status, record funnel stats and call the load listener.
 * notifyAdAction forwards display events to the action listener and tracks whether a completion
 * happened before the close.
 */
package com.brivatix.ads.base;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.brivatix.ads.AdError;
import com.brivatix.ads.AdFormat;
import com.brivatix.ads.AdInfo;
import com.brivatix.ads.core.AdCacheManager;

import sdk.funnel.AdFunnelStats;

import java.util.Map;

public abstract class SANBaseAd {
    private Context mContext;
    private IAdListener.AdLoadInnerListener mAdLoadInnerListener;
    private IAdListener.AdActionListener mAdActionListener;
    private AdInfo mAdInfo;
    public Map<String, Object> mLocalExtras;
    public String mSpotId;
    /**
     * Timeout in milliseconds for a load that misses the cache: 60 * 1000 = 60000, one minute. It
     * is public, so it can be changed before load is called.
     */
    public long TIMEOUT_DEF = 60 * 1000;
    private final Handler mHandler;
    private static final int MSG_TIMEOUT = 7;
    /**
     * Set by a complete action and passed to onAdClosed; only resetFullAdHasComplete clears it.
     */
    private boolean mRewardedAdHasComplete;

    public SANBaseAd(Context context, String spotId, Map<String, Object> localExtras) {
        mContext = context;
        mSpotId = spotId;
        mLocalExtras = localExtras;
        // Bound to the main looper, so the timeout error is delivered on the main thread whichever
        // thread called load.
        mHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (null != msg) {
                    switch (msg.what) {
                        case MSG_TIMEOUT:
                            onAdLoadError(AdError.TIMEOUT_ERROR);
                            break;
                        default:
                            break;
                    }
                }
            }
        };

    }

    public Context getContext() {
        return mContext;
    }

    public AdInfo getAdInfo() {
        return mAdInfo;
    }

    public void resetFullAdHasComplete() {
        mRewardedAdHasComplete = false;
    }

    public String getPlacementId() {
        // Gives an empty string until load has assigned mAdInfo.
        return null != mAdInfo ? mAdInfo.getPlacementId() : "";
    }

    public void setAdLoadListener(IAdListener.AdLoadInnerListener adLoadInnerListener) {
        mAdLoadInnerListener = adLoadInnerListener;
    }

    public void setAdActionListener(IAdListener.AdActionListener adActionListener) {
        mAdActionListener = adActionListener;
    }

    public void load(final AdInfo adInfo) {
        // status 1: load started
        adInfo.updateLoadStatus(AdInfo.LoadStatus.STATUS_START);
        mAdInfo = adInfo;
        // getLoadDuration reads this value through mAdInfo, so it needs load to have run first.
        mAdInfo.putExtra("load_time", System.currentTimeMillis());

        // On a cache hit the method returns before the timeout is armed or innerLoad runs, and the
        // load status is marked as coming from the cache.
        final AdWrapper adWrapper = AdCacheManager.getInstance().getCachedAdBySpotId(adInfo);
        if (null != adWrapper) {
            onAdLoaded(adWrapper, true);
            return;
        }
        // Armed before innerLoad, so a subclass that never calls back still produces TIMEOUT_ERROR
        // after TIMEOUT_DEF.
        mHandler.sendEmptyMessageDelayed(MSG_TIMEOUT, TIMEOUT_DEF);
        try {
            innerLoad();
        } catch (Throwable th) {
            // A throw from innerLoad is reported as UNKNOWN_ERROR with the throwable's message,
            // and this error path also cancels the timeout.
            onAdLoadError(new AdError(AdError.UNKNOWN_ERROR.getErrorCode(), th.getMessage()));
            AdFunnelStats.collectAdLoadException(mContext, mAdInfo, th);
        }
    }

    public abstract String getTrackKey();

    public abstract String getNetworkId();

    public abstract AdFormat getAdFormat();

    public abstract boolean isAdReady();

    public long getBid() {
        // Gives -1 until an AdInfo is assigned.
        return null != mAdInfo ? mAdInfo.getBid() : -1;
    }

    /**
     * Subclasses start their request here and must finish by calling onAdLoaded or onAdLoadError.
     */
    public void innerLoad() {

    }

    public String getSpotId() {
        return mSpotId;
    }

    public String getAdDetail() {
        return "";
    }

    public long getLoadDuration() {
        // Example: a load_time of 1000 and a current time of 4500 give 3500 ms.
        return System.currentTimeMillis() - mAdInfo.getLongExtra("load_time", 0);
    }

    public void destroy() {

    }

    public void onAdLoaded(final AdWrapper adWrapper) {
        onAdLoaded(adWrapper, false);
    }

    public void onAdLoaded(final AdWrapper adWrapper, boolean fromCache) {
        if (null != adWrapper) {
            // Cancels the pending timeout, so a late MSG_TIMEOUT cannot report an error after
            // success.
            mHandler.removeCallbacksAndMessages(null);
            mAdInfo.setBid(adWrapper.getBid());
            // status 2: loaded
            mAdInfo.updateLoadStatus(AdInfo.LoadStatus.STATUS_SUCCEED, fromCache);
            AdFunnelStats.collectAdLoadResult(mContext, mAdInfo, "loaded_success", null);
            if (null != mAdLoadInnerListener) {
                mAdLoadInnerListener.onAdLoaded(mAdInfo, adWrapper);
            }
        } else {
            // A null wrapper is reported as no fill.
            onAdLoadError(AdError.NO_FILL);
        }
    }

    public void onAdLoadError(final AdError adError) {
        // Removing pending messages here stops the timeout from firing a second error after this
        // one.
        mHandler.removeCallbacksAndMessages(null);
        // status 3: load failed
        mAdInfo.updateLoadStatus(AdInfo.LoadStatus.STATUS_FAILED, adError);
        AdFunnelStats.collectAdLoadResult(mContext, mAdInfo, "loaded_error", adError);
        if (null != mAdLoadInnerListener) {
            mAdLoadInnerListener.onAdLoadError(mAdInfo, adError);
        }
    }

    public void notifyAdAction(IAdListener.AdAction adAction) {
        notifyAdAction(adAction, null);
    }

    public void notifyAdAction(IAdListener.AdAction adAction, Map<String, Object> extraData) {
        // Without an action listener the event is dropped, and so are the completion flag update
        // and the destroy on close.
        if (null == mAdActionListener) {
            return;
        }
        switch (adAction) {
            case AD_ACTION_IMPRESSION:
                mAdActionListener.onAdImpression();
                break;
            case AD_ACTION_CLICKED:
                mAdActionListener.onAdClicked();
                break;
            case AD_ACTION_COMPLETE:
                mAdActionListener.onAdCompleted();
                mRewardedAdHasComplete = true;
                break;
            case AD_ACTION_CLOSED:
                // Passes whether a complete action came before this close, then calls destroy.
                mAdActionListener.onAdClosed(mRewardedAdHasComplete);
                destroy();
                break;
            case AD_ACTION_IMPRESSION_ERROR:
                // Uses the AdError stored under "adError" in extraData if there is one, otherwise
                // UNKNOWN_ERROR.
                AdError adError = (null != extraData && extraData.get("adError") instanceof AdError) ? (AdError) extraData.get("adError") : AdError.UNKNOWN_ERROR;
                mAdActionListener.onAdImpressionError(adError);
                break;
        }
    }
}
