/*
 * Carries the AdResponse and listener given by init, and the format, which is interstitial unless
 * set otherwise. prepare runs CreativeCache.cacheCreative as the background step of a UI callback
 * task and reports on the UI step through the callback. init must come before prepare, because
 * prepare reads the ad through adResponse.
 */
package sow.ad;

import com.brivatix.ads.AdError;
import com.brivatix.ads.AdFormat;
import com.brivatix.ads.Task;
import com.brivatix.ads.TaskHelper;

import java.util.Map;

import sow.addata.AdTypes;
import sow.creative.CreativeCache;
import sow.loader.AdResponse;
import sow.offerwall.AppContext;

/**
 * A loaded Mads ad that the full-screen activity shows as a page or a video. Preparing it caches
 * its creative: a video ad fails without its video, an image ad falls back to loading its image
 * when shown.
 */
public class FullScreenAd implements PreparableAd {
    public AdResponse adResponse;
    public InterstitialAdListener listener;
    public AdFormat adFormat = AdFormat.INTERSTITIAL;

    public void init(AdResponse adResponse, InterstitialAdListener listener) {
        this.adResponse = adResponse;
        this.listener = listener;
    }

    public void setAdFormat(AdFormat adFormat) {
        this.adFormat = adFormat;
    }

    public AdFormat getAdFormat() {
        return adFormat;
    }

    public AdData getAdData() {
        return adResponse == null ? null : adResponse.getAdData();
    }

    public InterstitialAdListener getListener() {
        return listener;
    }

    @Override
    public void prepare(Map<String, String> localExtras, final PrepareCallback callback) {
        // With no adResponse from init, ad is null here and the caching step cannot run on it.
        final AdData ad = getAdData();
        TaskHelper.getInstance().run(new Task.UICallBackTask() {
            // Written by execute and read by callBackOnUIThread; it carries the caching result
            // from the background step to the UI step.
            boolean cached;

            @Override
            public void execute() {
                cached = CreativeCache.cacheCreative(AppContext.get(), ad, ad.getCreativeData(), false, null);
            }

            @Override
            public void callBackOnUIThread() {
                // Trace: a cached video calls onPrepared, an uncached video calls onPrepareFailed,
                // and an image calls onPrepared whether or not it was cached.
                if (cached || !AdTypes.isVideo(ad)) {
                    callback.onPrepared();
                } else {
                    callback.onPrepareFailed(AdError.XZ_VIDEO_ERROR);
                }
            }
        });
    }
}
