/*
 * Caches loaded ad wrappers in memory under two indexes, one by spot id and one by placement id
 * then spot id, with the same wrapper stored in both. Reads pass pacing and capping checks first
 * and prune wrappers that are no longer valid as they scan. A placement lookup picks the best
 * eligible wrapper by pairwise win comparison, while a spot lookup returns the one wrapper for
 * that spot. Shown ads are removed from both indexes, and clear empties them.
 */
package com.brivatix.ads.core;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.brivatix.ads.AdInfo;
import com.brivatix.ads.base.AdWrapper;

import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import sow.offerwall.AppContext;
import sow.bb.CappingChecker;
import sow.bb.PacingChecker;

public class AdCacheManager {
    /**
     * Created lazily by getInstance with double-checked locking; volatile makes the fully built
     * instance visible to other threads.
     */
    public static volatile AdCacheManager instance;
    /**
     * Maps placementId to spotId to wrapper; an inner map is created on the first put for its
     * placement.
     */
    public final Map<String, Map<String, AdWrapper>> cacheByPlacementId = new ConcurrentHashMap<>();
    /**
     * 根据广告位 ID 缓存到的一个广告位仅一个数据
     */
    public final Map<String, AdWrapper> cacheBySpotId;

    public AdCacheManager() {
        cacheBySpotId = new ConcurrentHashMap<>();
    }

    public static AdCacheManager getInstance() {
        if (instance == null) {
            synchronized (AdCacheManager.class) {
                if (instance == null) {
                    instance = new AdCacheManager();
                }
            }
        }
        return instance;
    }

    /**
     * Empty placement ids and null wrappers are ignored. A second ad with the same spot id
     * replaces the first in both indexes.
     */
    public void setCachedAd(String placementId, AdWrapper adWrapper) {
        if (TextUtils.isEmpty(placementId)) {
            return;
        }
        if (adWrapper == null) {
            return;
        }
        cacheBySpotId.put(adWrapper.getSpotId(), adWrapper);
        Map<String, AdWrapper> spotCache = cacheByPlacementId.computeIfAbsent(placementId,
                k -> new ConcurrentHashMap<>());
        spotCache.put(adWrapper.getSpotId(), adWrapper);
    }

    /**
     * 根据广告位 ID 获取缓存
     */
    public AdWrapper getCachedAdByPlacementId(@NonNull String placementId) {
        // A placement that is out of cap returns nothing, even when valid ads are cached.
        if (CappingChecker.isPlaceOutOfCap(AppContext.get(), placementId)) {
            return null;
        }
        Map<String, AdWrapper> spotCache = null;

        if (cacheByPlacementId.containsKey(placementId)) {
            spotCache = cacheByPlacementId.get(placementId);
        }
        if (spotCache == null) {
            return null;
        }
        AdWrapper bestAd = null;
        // Invalid wrappers are removed only from this placement's map, which ConcurrentHashMap
        // iterators allow. Wrappers in pacing or out of cap are skipped but stay cached.
        for (Iterator<AdWrapper> iterator = spotCache.values().iterator(); iterator.hasNext(); ) {
            AdWrapper adWrapper = iterator.next();
            if (!adWrapper.isValid()) {
                iterator.remove();
                continue;
            }

            if (PacingChecker.isSpotInPacing(AppContext.get(), placementId, adWrapper.getPlatform())) {
                continue;
            }
            if (CappingChecker.isSpotOutOfCap(AppContext.get(), placementId, adWrapper.getPlatform(), false)) {
                continue;
            }
            // The candidate replaces bestAd whenever bestAd does not win against it. With A then B
            // in iteration order, the result is B unless A.win(B).
            if (bestAd == null || !bestAd.win(adWrapper)) {
                bestAd = adWrapper;
            }
        }
        return bestAd;
    }

    /**
     * 根据广告位 ID 获取缓存
     */
    public AdWrapper getCachedAdBySpotId(@NonNull AdInfo adInfo) {
        if (cacheBySpotId.isEmpty()) {
            return null;
        }
        if (PacingChecker.isAdInPacing(AppContext.get(), adInfo) || CappingChecker.isAdOutOfCap(AppContext.get(), adInfo)) {
            return null;
        }

        // This pass prunes invalid wrappers across all spots, not only the requested one, and
        // leaves the placement maps untouched.
        Iterator<AdWrapper> iterator = cacheBySpotId.values().iterator();
        while (iterator.hasNext()) {
            AdWrapper adWrapper = iterator.next();
            if (!adWrapper.isValid()) {
                iterator.remove();
            }
        }

        return cacheBySpotId.get(adInfo.getSpotId());
    }

    /**
     * Drops the shown wrapper from both indexes by its own ids; an emptied placement map stays in
     * place.
     */
    public void removeAdOnImpression(@NonNull AdWrapper adWrapper) {
        String placementId = adWrapper.getPlacementId();
        String spotId = adWrapper.getSpotId();
        cacheBySpotId.remove(spotId);

        Map<String, AdWrapper> spotCache;
        if (
                (spotCache = cacheByPlacementId.get(placementId)) != null) {
            spotCache.remove(spotId);
        }
    }

    /** Drops every cached ad; a newly saved cloud config calls it. */
    public void clear() {
        cacheBySpotId.clear();
        cacheByPlacementId.clear();
    }
}
