/*
 * Adapts the own network's native loader to the host's ad framework and exposes the loaded ad's
 * fields to the host's renderer. innerLoad builds the loader once, and each successful load stores
 * the AdData and an impression target whose callback raises the impression action. The getters
 * read that stored AdData and give empty strings until a load succeeds. prepare has effect only
 * after a load: it wires click handling through an ActionTrigger and starts impression tracking on
 * the ad view, at once if the view is attached to a window, else on its first attach.
 */
package com.brivatix.mads.nativead;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.FrameLayout;

import com.brivatix.ads.AdError;
import com.brivatix.ads.AdFormat;
import com.brivatix.ads.base.AdWrapper;
import com.brivatix.ads.base.IAdListener;
import com.brivatix.mads.base.BaseMadsAd;

import java.util.List;

import sow.action.ActionTrigger;
import sow.action.AdImpressionTarget;
import sow.action.ImpressionTracker;
import sow.ad.AdData;
import sow.log.Logger;
import sow.nativead.AdLoadListener;
import sow.nativead.NativeAdLoader;

/**
 * Native ad of the own network: loads through a {@link NativeAdLoader}; the host's renderer binds
 * its title, text, call to action, icon and image, and {@link #prepare} makes the given views
 * clickable and reports the impression.
 */
public class MadsNativeAd extends BaseMadsAd {
    private static final String TAG = "Mads.NativeAd";

    private NativeAdLoader mNativeLoader;
    /**
     * Set only by a successful load; null means nothing is loaded, which every getter and prepare
     * check.
     */
    private AdData mAdData;
    private ActionTrigger mActionTrigger;
    /**
     * Built in the same callback as mAdData, so it is non-null whenever mAdData is.
     */
    private AdImpressionTarget mImpressionTarget;
    private ImpressionTracker mImpressionTracker;

    public MadsNativeAd(Context context, String spotId) {
        super(context, spotId, null);
    }

    @Override
    public void innerLoad() {
        super.innerLoad();
        if (mNativeLoader == null) {
            mNativeLoader = new NativeAdLoader(mContext, getAdInfo());
        }
        mNativeLoader.setListener(new AdLoadListener() {
            @Override
            public void onAdLoaded(AdData nativeAd) {
                Logger.log(TAG, "#onNativeAdLoaded");
                mAdData = nativeAd;
                // The target's callback is what reports the impression to the host; the tracker
                // started in prepare decides when it runs.
                mImpressionTarget = new AdImpressionTarget(nativeAd, () -> notifyAdAction(IAdListener.AdAction.AD_ACTION_IMPRESSION));
                MadsNativeAd.this.onAdLoaded(new AdWrapper(getAdInfo(), MadsNativeAd.this));
            }

            @Override
            public void onAdLoadError(AdError adError) {
                MadsNativeAd.this.onAdLoadError(adError);
            }
        });
        mNativeLoader.load();
    }

    /** The loaded ad. */
    public AdData getNativeAd() {
        return mAdData;
    }

    public String getTitle() {
        return mAdData == null ? "" : mAdData.getTitle();
    }

    public String getContent() {
        return mAdData == null ? "" : mAdData.getContent();
    }

    public String getCallToAction() {
        return mAdData == null ? "" : mAdData.getCallToAction();
    }

    public String getIconUrl() {
        return mAdData == null ? "" : mAdData.getIconUrl();
    }

    public String getPosterUrl() {
        // The poster also needs creative data; an ad without it gives an empty string instead of
        // failing.
        return mAdData == null || mAdData.getCreativeData() == null ? "" : mAdData.getCreativeData().getImageUrl();
    }

    /**
     * Makes the views start the ad's click action, and reports the impression once the ad's view
     * has been visible long enough, once per loaded ad.
     */
    public void prepare(View adView, List<View> clickableViews, FrameLayout.LayoutParams adOptionParams) {
        if (mAdData == null) {
            return;
        }
        // The handler runs on the main looper, so the trigger's click message is handled on the UI
        // thread before the click action is reported.
        mActionTrigger = new ActionTrigger(mAdData, new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // message 4 reports an ad click
                if (msg.what == 4) {
                    notifyAdAction(IAdListener.AdAction.AD_ACTION_CLICKED);
                }
            }
        });
        // Null entries in the list are skipped; each remaining view gets a click listener that
        // replaces any listener it already had.
        for (View view : clickableViews) {
            if (view != null) {
                view.setOnClickListener(v -> mActionTrigger.performClick(v.getContext(), null));
            }
        }
        // One tracker per ad object, created on the first prepare and reused by later calls.
        if (mImpressionTracker == null) {
            mImpressionTracker = new ImpressionTracker(mContext);
        }
        if (adView.isAttachedToWindow()) {
            mImpressionTracker.trackView(adView, mImpressionTarget);
            return;
        }
        // Not yet attached: tracking waits for the first attach, and the listener removes itself
        // so a later re-attach does not track the view again.
        adView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                v.removeOnAttachStateChangeListener(this);
                mImpressionTracker.trackView(v, mImpressionTarget);
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
            }
        });
    }

    @Override
    public AdFormat getAdFormat() {
        return AdFormat.NATIVE;
    }

    @Override
    public boolean isAdReady() {
        // Ready only while a loaded ad exists and has not expired.
        return mAdData != null && !mAdData.isExpired();
    }

    @Override
    public AdData getAdData() {
        return mAdData;
    }
}
