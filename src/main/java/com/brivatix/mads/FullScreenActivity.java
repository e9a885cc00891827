/*
 * Shows a FullScreenAd handed over by start() through a static map keyed by a random id, because
 * the ad object cannot travel in the Intent. onCreate takes the ad out of the map, then either
 * plays it in a FullScreenVideoView or builds a page, tracks its impression and starts a
 * one-second countdown. When the countdown ends, the close button appears and back is allowed.
 * onAdClosed is sent once from onDestroy, except after a failed show, because that path clears ad
 * first.
 */
package com.brivatix.mads;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;

import com.brivatix.ads.AdError;
import com.brivatix.ads.AdFormat;
import com.brivatix.video.view.FullScreenVideoView;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import sdk.fullscreen.FullScreenCallback;
import sdk.fullscreen.WebFullScreenView;
import sow.action.AdImpressionTarget;
import sow.action.ImpressionTracker;
import sow.ad.AdData;
import sow.ad.FullScreenAd;
import sow.ad.InterstitialAdListener;
import sow.action.ActionTrigger;
import sow.addata.AdTypes;
import sow.display.EmptyAdEventListener;
import sow.fullscreen.FullScreenPage;
import sow.fullscreen.FullScreenPageFactory;
import sow.log.Logger;

/**
 * Shows a loaded Mads full-screen ad (interstitial or rewarded): a video ad in the video view, a
 * web ad in the web page, any other in the page its source type names. On a page a countdown
 * ("countdown" seconds of the ad, 5 by default) runs before the close button shows; a rewarded ad
 * earns its reward when it ends. Shown, clicked, completed and closed go to the
 * ad's listener.
 */
public class FullScreenActivity extends Activity {
    private static final String TAG = "Mads.FullScreenActivity";
    private static final String EXTRA_AD_KEY = "mads_ad_key";
    /**
     * Holds ads between start() and onCreate; an entry leaves when onCreate reads it, or when
     * startActivity throws.
     */
    private static final Map<String, FullScreenAd> ADS = new ConcurrentHashMap<>();

    public FullScreenAd ad;
    public FullScreenPage page;
    public final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Seconds left before the close button shows, counted down by tick.
     */
    public int secondsLeft;
    /**
     * Set when the countdown ends; until then, back on a page does nothing.
     */
    public boolean closable;
    /**
     * Keeps onAdClosed from being sent more than once.
     */
    public boolean closed;
    public FullScreenVideoView videoView;

    public static void start(Context context, FullScreenAd ad) {
        // A fresh random key per call keeps two pending ads from overwriting each other.
        String key = UUID.randomUUID().toString();
        ADS.put(key, ad);
        Intent intent = new Intent(context, FullScreenActivity.class).putExtra(EXTRA_AD_KEY, key);
        if (!(context instanceof Activity)) {
            // Starting an activity from a context that is not an activity requires
            // FLAG_ACTIVITY_NEW_TASK.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (RuntimeException e) {
            // Without this removal the ad would stay in the map with no activity ever to pick it
            // up.
            ADS.remove(key);
            throw e;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Removal hands the ad over exactly once, so a recreated activity finds nothing and
        // finishes. String.valueOf turns a missing extra into "null", because ConcurrentHashMap
        // throws on a null key.
        ad = ADS.remove(String.valueOf(getIntent().getStringExtra(EXTRA_AD_KEY)));
        AdData adData = ad == null ? null : ad.getAdData();
        if (adData == null) {
            finish();
            return;
        }
        // Video and VAST ads skip the page and the countdown entirely.
        if (AdTypes.isVideo(adData) || AdTypes.isVast(adData)) {
            showVideo(adData);
            return;
        }
        // A missing creative gives source type 0.
        int sourceType = adData.getCreativeData() == null ? 0 : adData.getCreativeData().getSourceType();
        // A web (JS tag) creative shows in the web page, any other in the page its source type names.
        page = AdTypes.isJsTag(adData) ? new WebFullScreenView() : FullScreenPageFactory.getInstance().create(sourceType);
        View content = null;
        if (page != null) {
            page.setAdFormat(ad.getAdFormat());
            // Only clicks and close come through the page callback; shown is reported from this
            // method instead.
            page.init(adData, new FullScreenCallback() {
                @Override
                public void onAdClicked() {
                    listener().onAdClicked();
                }

                @Override
                public void onAdClosed() {
                    close();
                }

                @Override
                public void onAdLoaded() {
                }

                @Override
                public void onAdLoadFailed(AdError error) {
                }

                @Override
                public void onAdShown() {
                }

                @Override
                public void onAdShowFailed(AdError error) {
                }

                @Override
                public void onAdCompleted() {
                }
            });
            if (page instanceof WebFullScreenView) {
                ((WebFullScreenView) page).loadWebFullScreenAd(this, new WebFullScreenView.LoadCallback() {
                    @Override
                    public void onLoaded() {
                    }

                    @Override
                    public void onLoadFailed(AdError error) {
                        listener().onAdShowError(error);
                        handler.removeCallbacksAndMessages(null);
                        ad = null;
                        finish();
                    }
                });
                // The load can fail before loadWebFullScreenAd returns. onLoadFailed has then
                // already cleared ad and finished, so nothing more may run.
                if (ad == null) {
                    return;
                }
            }
            content = page.createView(this);
        }
        // Either no page exists for the source type, or the page built no view. Clearing ad keeps
        // onDestroy from also sending onAdClosed.
        if (content == null) {
            Logger.w(TAG, "no page for source type " + sourceType);
            listener().onAdShowError(new AdError(AdError.UN_SUPPORT_TYPE_ERROR.getErrorCode(), "No page for source type " + sourceType));
            ad = null;
            finish();
            return;
        }
        setContentView(content);
        // The impression is left to the tracker watching this content; no callback is attached.
        new ImpressionTracker(this).trackView(content, new AdImpressionTarget(adData, null));
        page.setCloseListener(this::close);
        // optInt falls back to 5 when the key is missing or not a number. For example, countdown 3
        // shows "3", then "2" and "1" after 1 s and 2 s, and the close button appears at 3 s. A
        // value of 1 or less shows the button at the first tick.
        secondsLeft = adData.getJson().optInt("countdown", 5);
        page.showCountdown(String.valueOf(secondsLeft));
        page.updateCountdown(String.valueOf(secondsLeft));
        // The first tick comes a full second later, so the starting number stays up for one whole
        // second.
        handler.postDelayed(this::tick, 1000);
        listener().onAdShown();
    }

    public InterstitialAdListener listener() {
        return ad.getListener();
    }

    public void tick() {
        secondsLeft--;
        if (secondsLeft > 0) {
            page.updateCountdown(String.valueOf(secondsLeft));
            handler.postDelayed(this::tick, 1000);
            return;
        }
        closable = true;
        page.showCloseButton();
        // Only a rewarded ad treats the end of the countdown as completion; an interstitial
        // reports no completion here.
        if (ad.getAdFormat() == AdFormat.REWARDED_AD) {
            listener().onAdCompleted();
        }
    }

    public void close() {
        // This only finishes the activity; onAdClosed comes from onDestroy, so closing by button,
        // page or video is reported once.
        finish();
    }

    /**
     * A video ad plays in the full-screen video view: its reward completes the ad, its clicks go
     * to the click chain, and it closes when the view finishes.
     */
    public void showVideo(AdData adData) {
        // The trigger answers on this main-thread handler; messages other than what 4 are ignored,
        // and so is any that comes after ad was cleared.
        final ActionTrigger trigger = new ActionTrigger(adData, new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 4 && ad != null) {
                    listener().onAdClicked();
                }
            }
        });
        videoView = new FullScreenVideoView(this, ad.getAdFormat());
        // Passes 0 for landscape and 1 for any other orientation.
        videoView.setCurrentOrientation(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE ? 0 : 1);
        videoView.setRewardVideoListener(new EmptyAdEventListener() {
            @Override
            public void onAdRewarded() {
                listener().onAdCompleted();
            }

            @Override
            public void onFinish() {
                close();
            }

            @Override
            public void onPerformClick(String source, boolean openOpt, boolean azOpt) {
                // The click goes through the trigger, and the listener hears onAdClicked only when
                // the trigger answers on the handler above.
                trigger.performClick(getApplicationContext(), null, source);
            }
        });
        videoView.setAdData(adData);
        setContentView(videoView);
        videoView.startPlay();
        // For video, shown is reported as soon as playback starts.
        listener().onAdShown();
    }

    @Override
    public void onBackPressed() {
        // In a video ad, back goes to the video view's close handling instead of finishing here.
        if (videoView != null) {
            videoView.handleClose();
            return;
        }
        // On a page, back is ignored until the countdown ends.
        if (closable) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        // Drops any pending tick, so tick never runs after the activity is gone.
        handler.removeCallbacksAndMessages(null);
        if (videoView != null) {
            videoView.release();
        }
        if (page != null) {
            page.clearImage();
        }
        // After a failed show ad is null, so a failed show never also sends onAdClosed.
        if (ad != null && !closed) {
            closed = true;
            listener().onAdClosed();
        }
        super.onDestroy();
    }
}
