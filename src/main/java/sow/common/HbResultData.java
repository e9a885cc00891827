/*
 * Caches ad resources and reports whether an ad is ready to show. Images go through FileCache,
 * while videos, VAST media and landing page resources go through sow.cache.CacheManager;
 * isCachedUrl accepts either store. checkErrorType combines the per-type checks into one verdict
 * for an ad. Downloads carry a JSON string from buildStatsJson, and parseStatsJson turns it back
 * into report fields, either in statisticCallback for bulk downloads or in VideoCacheCallback for
 * a single video.
 */
package sow.common;

import android.text.TextUtils;
import android.util.Pair;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class HbResultData {

    /**
     * Only a cached file of at least one byte counts, so an empty or zero-length file reads as not
     * cached.
     */
    public static boolean isImageCached(sow.ad.AdData ad) {
        sow.data.CreativeData creative = ad.getCreativeData();
        if (TextUtils.isEmpty(creative.getImageUrl())) return false;
        File cached = findCacheFile(creative.getImageUrl(), true);
        return cached != null && cached.exists() && cached.length() >= 1;
    }

    public static void preloadImage(sow.ad.AdData ad) {
        sow.data.CreativeData creative = ad.getCreativeData();
        // The returned File is ignored; the call is made only for its effect of fetching the image
        // into FileCache.
        if (!TextUtils.isEmpty(creative.getImageUrl())) getCacheFile(creative.getImageUrl());
    }

    /** Non-image ads and image ads without an image URL count as ready. */
    public static boolean isCacheReady(sow.ad.AdData ad) {
        // Ads that are not images pass at once, so this only ever waits on an image ad's own
        // picture.
        if (!sow.addata.AdTypes.isImage(ad)) return true;
        sow.data.CreativeData creative = ad.getCreativeData();
        if (TextUtils.isEmpty(creative.getImageUrl())) return true;
        File cached = findCacheFile(creative.getImageUrl(), true);
        return cached != null && cached.exists() && cached.length() >= 1;
    }

    public static boolean isCachedUrl(String url) {
        return sow.cache.CacheManager.isCached(url) || isFileCached(url);
    }

    public static boolean isFileCached(String url) {
        return FileCache.isCached(url);
    }

    public static File getCacheFile(String url) {
        return FileCache.getFile(url);
    }

    public static File findCacheFile(String url, boolean checkOnly) {
        return FileCache.findFile(url, checkOnly);
    }

    public static boolean isCached(String url) {
        return FileCache.hasFile(url);
    }

    public static boolean hasCachedContent(sow.ad.AdData ad) {
        // Either the resolved video URL or the creative's raw video URL being cached is enough.
        return sow.cache.CacheManager.isCached(sow.media.MediaHelper.resolveVideoUrl(ad, false))
                || sow.cache.CacheManager.isCached(ad.getCreativeData().getVideoUrl());
    }

    public static void cacheVideo(sow.ad.AdData ad) {
        // A null callback and a timeout of -1 are handed on to the full overload unchanged.
        cacheVideo(ad, null, -1);
    }

    /** Downloads the ad's video unless it is missing or already cached; the callback is told either way. */
    public static void cacheVideo(sow.ad.AdData ad,
                                  sow.cache.CacheCallback callback,
                                  long timeoutMs) {
        // MediaHelper's URL is preferred; the creative's own video URL is only the fallback when
        // it is empty.
        String videoUrl = sow.media.MediaHelper.getVideoUrl(ad);
        if (TextUtils.isEmpty(videoUrl)) {
            videoUrl = ad.getCreativeData().getVideoUrl();
        }
        // Taken before the early returns so VideoCacheCallback can report the whole time since
        // this call.
        final long startTime = System.currentTimeMillis();

        // A missing URL and an already cached video both report 0 to the callback, the same code
        // as a successful download, and send no statistics.
        if (TextUtils.isEmpty(videoUrl)) {
            if (callback != null) callback.onFinished(0);
            return;
        }
        if (sow.cache.CacheManager.isCached(videoUrl)) {
            if (callback != null) callback.onFinished(0);
            return;
        }
        sow.cache.CacheManager.download(
                videoUrl, ad.getDataId(), 1, "",
                new VideoCacheCallback(videoUrl, startTime, callback, ad),
                timeoutMs);
    }

    /** Splits the landing page resources into .mp4 files and other files. */
    public static void cacheLandingPage(sow.ad.AdData ad) {
        sow.ad.LandingPage landingPage = ad.getLandingPage();
        if (landingPage == null || landingPage.getResourceUrls().isEmpty()) return;
        List<String> videoUrls = new ArrayList<>();
        List<String> fileUrls = new ArrayList<>();
        for (String url : landingPage.getResourceUrls()) {
            if (TextUtils.isEmpty(url)) continue;
            // The suffix test is case-sensitive, so "clip.MP4" or a URL with a query string after
            // ".mp4" goes to the file list instead.
            if (url.endsWith(".mp4")) videoUrls.add(url);
            else fileUrls.add(url);
        }
        // Each list gets its own freshly built stats JSON; the two strings hold the same ad
        // fields.
        if (!videoUrls.isEmpty()) cacheVideos(videoUrls, ad.getDataId(), 1, buildStatsJson(ad));
        if (!fileUrls.isEmpty()) cacheFiles(fileUrls, ad.getDataId(), 1, buildStatsJson(ad));
    }

    public static void cacheVideos(List<String> urls, long detailId, int type, String statsJson) {
        sow.cache.CacheManager.downloadVideos(urls, detailId, type, statsJson, statisticCallback);
    }

    public static void cacheFiles(List<String> urls, long detailId, int type, String statsJson) {
        sow.cache.CacheManager.downloadFiles(urls, detailId, type, statsJson, statisticCallback);
    }

    public static void cacheImages(sow.ad.AdData ad) {
        sow.data.CreativeData creative = ad.getCreativeData();
        sow.ad.EndCard end = ad.getEndCard();
        List<String> urls = new ArrayList<>();
        // Unlike the other methods here, a null creative is tolerated; the list may end up empty
        // and cacheFiles is still called.
        if (creative != null && !TextUtils.isEmpty(creative.getImageUrl())) urls.add(creative.getImageUrl());
        if (creative != null && !TextUtils.isEmpty(creative.getExtraUrl())) urls.add(creative.getExtraUrl());
        if (end != null && !TextUtils.isEmpty(end.getUrl())) urls.add(end.getUrl());
        cacheFiles(urls, ad.getDataId(), 1, buildStatsJson(ad));
    }

    /** Returns (false, kind of missing resource) or (true, "") when everything needed is cached. */
    public static Pair<Boolean, String> checkErrorType(sow.ad.AdData ad) {
        // Checks run in a fixed order and the first failure wins: an image ad whose picture is
        // missing returns (false, "image") without any video, VAST or landing page check.
        if (sow.addata.AdTypes.isImage(ad)) {
            sow.data.CreativeData creative = ad.getCreativeData();
            if (!TextUtils.isEmpty(creative.getImageUrl()) && !isCachedUrl(creative.getImageUrl()))
                return Pair.create(false, "image");
        }
        if (sow.addata.AdTypes.isVideo(ad)) {
            // With its own cache setting, a video ad fails only when the video is uncached and the
            // global video check is on; otherwise it fails only when the placement's cache mode is
            // 1 and the video is uncached.
            if (ad.useVideoCacheSetting()) {
                if (!hasCachedContent(ad) && sow.config.CacheConfig.isVideoCheckEnabled())
                    return Pair.create(false, "video");
            } else if (isPlacementEnd(ad) && !hasCachedContent(ad)) {
                return Pair.create(false, "video");
            }
        }
        if (sow.addata.AdTypes.isVast(ad)) {
            // The VAST ad's media file.
            String vastUrl = sow.media.MediaHelper.getVideoUrl(ad);
            // Only CacheManager is asked here, unlike the image check which also accepts
            // FileCache.
            if (!TextUtils.isEmpty(vastUrl) && !sow.cache.CacheManager.isCached(vastUrl))
                return Pair.create(false, "vast");
        }
        // An ad with a landing page fails only when the page is not ready and the landing page
        // check is enabled; with the check off the page is ignored.
        if (ad.getLandingPage() != null && !isLandingPageReady(ad) && sow.config.CacheConfig.isLandingPageCheckEnabled())
            return Pair.create(false, "landingpage");
        return Pair.create(true, "");
    }

    public static boolean isPlacementEnd(sow.ad.AdData ad) {
        return ad != null && ad.getPlacementConfig() != null
                && ad.getPlacementConfig().getCacheMode() == 1;
    }

    public static boolean isLandingPageReady(sow.ad.AdData ad) {
        return ad != null && ad.getLandingPage() != null
                && (allCached(ad.getLandingPage().getResourceUrls()) || ad.getLandingPage().isPreloaded());
    }

    /** True only when the list is non-empty and every URL in it is cached. */
    public static boolean allCached(List<String> urls) {
        // Starting at false means an empty list returns false, since the loop never sets it.
        boolean cached = false;
        try {
            for (String u : urls) {
                // The loop stops at the first uncached URL, so for [a cached, b uncached, c
                // cached] it returns false after b without checking c.
                cached = sow.cache.CacheManager.isCached(u);
                if (!cached) break;
            }
        } catch (Exception ignored) {
            // A null list or a failing lookup is treated as not cached.
            cached = false;
        }
        return cached;
    }

    /**
     * Shared by cacheVideos and cacheFiles, so every bulk download reports under the
     * "ad_statistic" tag.
     */
    public static final sow.cache.CacheListener statisticCallback = new sow.cache.CacheListener() {
        @Override
        public String getTag() { return "ad_statistic"; }

        @Override
        public void onStart(sow.download.DownloadTask info) {
            HashMap<String, String> fields = parseStats(info.getParams().getExtra());
            // These puts come after parsing, so they replace any same-named keys from the
            // download's extra JSON.
            fields.put("iscache", "true");
            fields.put("retry", String.valueOf(info.getRetryCount()));
            fields.put("url", info.getUrl());
            fields.put("source", "new");
            sow.stats.StatsReporter.reportStart(fields);
        }

        @Override
        public void onResult(boolean success, sow.download.DownloadTask info, int error, String msg) {
            HashMap<String, String> fields = new HashMap<>();
            fields.put("iscache", "true");
            if (success) {
                fields.put("result", "success");
            } else {
                fields.put("result", "false ");
                fields.put("error", error + "");
                fields.put("msg", msg);
            }
            fields.put("source", "new");
            // Without a task, only the result, error and source fields are reported.
            if (info != null) {
                fields.put("url", info.getUrl());
                // The parsed stats are added after "source" was set, so the extra JSON's own
                // "source" value replaces it.
                fields.putAll(parseStats(info.getParams().getExtra()));
                fields.put("retry", String.valueOf(info.getRetryCount()));
                sow.log.Logger.log("w_flow", "result:" + error + success + "  url   " + info.getUrl() + "   extra" + info.getParams().getExtra());
            }
            sow.stats.StatsReporter.reportResult(fields);
        }
    };

    public static String buildStatsJson(sow.ad.AdData ad) {
        try {
            JSONObject o = new JSONObject();
            o.put("source", "new");
            o.put("reid", ad.getRequestId());
            o.put("ad_id", ad.getAdId());
            o.put("pid", "");
            o.put("placement_id", ad.getPlacementId());
            o.put("creative_id", ad.getCreativeId());
            // Uses "0" when the ad names no network (its own).
            o.put("adnet", TextUtils.isEmpty(ad.getSource()) ? "0" : ad.getSource());
            o.put("adtype", "native");
            o.put("formatid", ad.getAdFormat() + "");
            return o.toString();
        } catch (Exception e) { return ""; }
    }

    public static HashMap<String, String> parseStatsJson(String json) {
        HashMap<String, String> map = new HashMap<>();
        try {
            // Each getString throws on a missing key, so the map keeps only the fields read before
            // it; if "pid" is absent the result holds just source, reid and ad_id.
            JSONObject o = new JSONObject(json);
            map.put("source", o.getString("source"));
            map.put("reid", o.getString("reid"));
            map.put("ad_id", o.getString("ad_id"));
            map.put("pid", o.getString("pid"));
            map.put("placement_id", o.getString("placement_id"));
            map.put("creative_id", o.getString("creative_id"));
            map.put("adnet", o.getString("adnet"));
            map.put("adtype", o.getString("adtype"));
            map.put("formatid", o.getString("formatid"));
        } catch (JSONException ignored) {}
        return map;
    }

    /**
     * Same as parseStatsJson; both callbacks go through this name.
     */
    public static HashMap<String, String> parseStats(String json) { return parseStatsJson(json); }

    /**
     * Hears the download of an ad's video: reports its result under "ad_statistic" and tells the
     * callback 0 when the video is cached, else the error code.
     */
    public static class VideoCacheCallback implements sow.cache.CacheLoadCallback {
        public final String url;
        public final long startTime;
        public final sow.cache.CacheCallback callback;
        public final sow.ad.AdData ad;

        public VideoCacheCallback(String url, long startTime, sow.cache.CacheCallback callback, sow.ad.AdData ad) {
            this.url = url;
            this.startTime = startTime;
            this.callback = callback;
            this.ad = ad;
        }

        @Override
        public String getUrl() {
            return url;
        }

        @Override
        public void onUpdate(sow.model.VastResult result) {
        }

        @Override
        public void onComplete(boolean success, sow.model.VastResult result, int error, String msg) {
            // The stats are rebuilt from the ad here rather than read from the download task, so
            // the fields reflect the ad at completion time.
            HashMap<String, String> fields = parseStats(buildStatsJson(ad));
            fields.put("url", url);
            fields.put("result", success ? "success" : "false");
            // Measured from the startTime captured in cacheVideo, so it covers the cache checks as
            // well as the download.
            fields.put("duration", String.valueOf(System.currentTimeMillis() - startTime));
            if (!success) {
                fields.put("error", String.valueOf(error));
                fields.put("msg", msg);
            }
            sow.stats.StatsReporter.reportResult(fields);
            if (callback != null) {
                // The callback receives 0 on success, matching the early returns in cacheVideo,
                // else the download's error code.
                callback.onFinished(success ? 0 : error);
            }
        }
    }
}
