/*
 * Prepares a video ad by caching its video before it is reported ready. load resolves the URL,
 * fails at once when it is empty, and otherwise hands the URL to CacheManager, turning the cache
 * outcome into a ResultCallback success or failure. handleReady and notifyError forward to the
 * prepare callback.
 */
package sow.video;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.brivatix.ads.AdError;

import sow.ad.AdData;
import sow.ad.PreparableAd;
import sow.cache.CacheLoadCallback;
import sow.cache.CacheManager;
import sow.media.MediaHelper;
import sow.model.VastResult;

/**
 * A video ad being loaded: it is ready once its video (the VAST media file or the creative's
 * video) is in the creative cache, and fails without it. The callback is told on the main thread.
 */
public class VideoAd {
    public final AdData adData;
    public final PreparableAd.PrepareCallback callback;
    /**
     * Bound to the main looper, so callbacks posted through it run on the main thread whichever
     * thread calls.
     */
    public final Handler handler = new Handler(Looper.getMainLooper());

    public VideoAd(AdData adData, PreparableAd.PrepareCallback callback) {
        this.adData = adData;
        this.callback = callback;
    }

    public void load() {
        // Built before the URL check so that both the empty-URL case and a cache failure report
        // through the same object.
        final ResultCallback result = new ResultCallback(this);
        final String url = MediaHelper.getVideoUrl(adData);
        if (TextUtils.isEmpty(url)) {
            result.onFailure();
            return;
        }
        CacheManager.load(url, adData.getDataId(), 1, "", new CacheLoadCallback() {
            @Override
            public String getUrl() {
                return url;
            }

            @Override
            public void onUpdate(VastResult vastResult) {
            }

            @Override
            public void onComplete(boolean success, VastResult vastResult, int error, String msg) {
                if (success) {
                    // On success the cached result's length is passed on.
                    result.onSuccess(vastResult.getLength());
                } else {
                    result.onFailure();
                }
            }
        });
    }

    public static void handleReady(final VideoAd videoAd, AdData adData) {
        videoAd.handler.post(videoAd.callback::onPrepared);
    }

    public void notifyError(final AdError error) {
        handler.post(() -> callback.onPrepareFailed(error));
    }
}
