/*
 * Helpers that read and rewrite fields of an ad's data object. getTimeData and the two type checks
 * only read. parseProductData changes the ad and its branch app info in place, in two phases:
 * first an optional switch of its targets to a store page, then an optional swap of a valid
 * landing page for the branch click URL, with the old and new pair handed to LinkRecorder.
 */
package sow.utils;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import sdk.url.UrlUtils;

public class AdDataUtils {
    public static sow.model.TimeData getTimeData(sow.ad.AdData adData) {
        sow.model.TimeData result = null;
        try {
            // A payload of another type throws ClassCastException and a null adData throws
            // NullPointerException; both are caught, logged, and give null.
            result = (sow.model.TimeData) adData.getPayload();
        } catch (Exception e) {
            sow.log.Logger.warn("AdDataUtils", e.getMessage());
        }
        return result;
    }

    public static boolean isAdSizeOne(@NonNull sow.ad.AdData adData) {
        return adData.getAdType() == 1;
    }

    public static boolean isAdSizeOneOrFive(@NonNull sow.ad.AdData adData) {
        return adData.getAdType() == 1 || adData.getAdType() == 5;
    }

    /**
     * 解析后接产品字段
     */
    public static void parseProductData(sow.ad.AdData adData) {
        sow.ad.BranchAppInfo branchAppInfo = adData.getBranchAppInfo();
        // Phase one runs only for branch type 7 with package mode on; the state becomes 1 even
        // when there is no branch app info.
        if (adData.getBranchType() == 7 && sow.config.AdConfig.isBranchPackageEnabled()) {
            adData.setState(1);
            if (branchAppInfo != null) {
                // The store details URL is built from the branch app's package name.
                String storeUrl = "https://play.google.com/store/apps/details?id" +
                        "=" + branchAppInfo.getPackageName();
                String clickTarget = adData.getClickTarget();
                String landingPage = adData.getLandingPageUrl();
                // Only a non-empty value is replaced by the store URL; an empty or null one is
                // kept, and the landing page below follows the same rule.
                clickTarget = !TextUtils.isEmpty(clickTarget) ? storeUrl : clickTarget;
                adData.setClickTarget(clickTarget);
                landingPage = !TextUtils.isEmpty(landingPage) ? storeUrl : landingPage;
                adData.setLandingPage(landingPage);
                adData.setFlag(0);
            }
        }

        // Phase two runs after phase one, so for type 7 the landing page it reads may already be
        // the store URL; it needs link mode on and branch app info present.
        if (!sow.config.AdConfig.isBranchLinkEnabled()) {
            return;
        }

        if (branchAppInfo == null) {
            return;
        }

        try {
            if (adData.getBranchType() == 7) {
                String landingPageUrl = adData.getLandingPageUrl();
                String adClickUrl = branchAppInfo.getClickUrl();

                // The swap happens only when the landing page is non-empty and a valid URL and a
                // click URL exists; otherwise the ad is left as it is.
                if (!TextUtils.isEmpty(landingPageUrl) && UrlUtils.isValidUrl(landingPageUrl) && !TextUtils.isEmpty(adClickUrl)) {
                    LinkRecorder.record(adClickUrl, landingPageUrl);
                    adData.setLandingPage(adClickUrl);
                }
            } else {
                // Types other than 2, 3 and 7 are left untouched; for 2 and 3 the URLs are read
                // from and written back to the branch app info, not the ad.
                if (adData.getBranchType() != 3 && adData.getBranchType() != 2) {
                    return;
                }

                String landingPageUrl = branchAppInfo.getLandingPageUrl();
                String adClickUrl = branchAppInfo.getClickUrl();
                if (!TextUtils.isEmpty(landingPageUrl) && UrlUtils.isValidUrl(landingPageUrl) && !TextUtils.isEmpty(adClickUrl)) {
                    LinkRecorder.record(adClickUrl, landingPageUrl);
                    branchAppInfo.setLandingPageUrl(adClickUrl);
                }
            }
        } catch (Exception e) {
            // Only phase two is guarded; an exception in phase one reaches the caller.
            sow.log.Logger.warn("AdDataUtils", "#parseProductData" + e.getMessage());
        }
    }
}
