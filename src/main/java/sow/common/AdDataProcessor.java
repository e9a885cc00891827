/*
 * Three static steps for a stored ad. preprocess rewrites its links and fills macros in its show
 * and click tracking URLs. process asks CreativeCache to cache image and video creatives, and
 * postprocess only logs whether a cached file now exists.
 */
package sow.common;

import sow.ad.AdData;
import sow.addata.AdTypes;
import sow.creative.CreativeCache;
import sow.macro.MacroUtils;
import sow.offerwall.AppContext;

/**
 * The steps a newly stored ad goes through: its product and branch links are rewritten (see
 * AdDataUtils.parseProductData), its tracking URLs get their macros resolved, its image
 * or video creative is cached, and a creative that could not be cached leaves the ad to be loaded
 * from the network when shown.
 */
public class AdDataProcessor {
    public static void preprocess(AdData ad) {
        sow.utils.AdDataUtils.parseProductData(ad);
        resolve(ad.getShowTrackUrls(), ad);
        resolve(ad.getClickTrackUrls(), ad);
    }

    public static void process(AdData ad) {
        if (AdTypes.isImage(ad) || AdTypes.isVideo(ad)) {
            // Only image and video ads reach the creative cache; every other type skips this step.
            CreativeCache.cacheCreative(AppContext.get(), ad, ad.getCreativeData(), false, null);
        }
    }

    public static void postprocess(AdData ad) {
        // Logging only, and it changes nothing. The cache lookup uses the context from AppContext.
        sow.log.Logger.d("Mads.AdProcessor", "ad " + ad.getAdId() + " of " + ad.getPlacementId()
                + (CreativeCache.getCachedFile(AppContext.get(), ad) != null ? " has its creative cached" : " loads its creative when shown"));
    }

    /**
     * Replaces each element in place through set, so the list must be mutable and the ad's own
     * list changes. Macros are filled from the ad's placement id and extras.
     */
    public static void resolve(java.util.List<String> urls, AdData ad) {
        for (int i = 0; i < urls.size(); i++) {
            urls.set(i, MacroUtils.resolve(urls.get(i), ad.getPlacementId(), ad.getExtras()));
        }
    }
}
