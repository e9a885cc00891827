/*
 * Picks the video an ad plays from two kinds of source. getMediaSource returns the path of the
 * locally cached creative, but only for video and VAST ads. getVideoUrl and resolveVideoUrl return
 * a remote URL, preferring the VAST data's media files over the creative's video URL. The two
 * paths are independent, so a caller that wants the local copy first must try getMediaSource
 * before falling back to a URL.
 */
package sow.media;

import android.text.TextUtils;

import java.io.File;

import sow.ad.AdData;
import sow.addata.AdTypes;
import sow.creative.CreativeCache;
import sow.offerwall.AppContext;
import sow.util.VastDataHelper;
import sow.vast.VastData;

/**
 * Where an ad's video comes from: its cached file, its VAST media file or its creative's URL.
 */
public class MediaHelper {

    /**
     * The cached file of the ad's video, or null when it is not cached.
     */
    public static String getMediaSource(AdData adData) {
        File file = adData == null ? null : CreativeCache.getCachedFile(AppContext.get(), adData);
        // Because && binds tighter than ||, a cached file of an ad that is neither video nor VAST
        // still yields null.
        return file == null || !AdTypes.isVideo(adData) && !AdTypes.isVast(adData) ? null : file.getAbsolutePath();
    }

    public static String getVideoUrl(AdData adData) {
        return resolveVideoUrl(adData, false);
    }

    /**
     * A VAST ad's video/mp4 media file (or, with useDefault or without one, its first media
     * file); else the creative's video URL.
     */
    public static String resolveVideoUrl(AdData adData, boolean useDefault) {
        VastData vastData = VastDataHelper.getVastData(adData);
        if (vastData != null) {
            return useDefault || TextUtils.isEmpty(vastData.getMediaSource()) ? vastData.getDefaultMediaSource()
                    : vastData.getMediaSource();
        }
        // Reached only when no VAST data is found; a null ad, or one without creative data, yields
        // null.
        return adData == null || adData.getCreativeData() == null ? null : adData.getCreativeData().getVideoUrl();
    }
}
