/*
 * Static helpers for the action flow: reporting an ad's effect and charge trackers once an action
 * is done, launching an intent URI or the in-app web view, building AppInfo records and a JSON
 * summary from ad data, and mapping network and failure states to integer result codes.
 * reportActionTracker sends the URLs through AdClickTracker. In its callback it records
 * ActionStats and, on failure, stores the effect URLs in MadsDatabase. Most helpers catch
 * exceptions and return false, null or an empty string rather than throw.
 */
package sow.action;

import android.content.Intent;

import com.brivatix.mads.webview.WebViewActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import sdk.track.AdClickTracker;
import sow.offerwall.AppContext;
import sow.util.ContextUtils;
import sow.util.ThreadUtils;

public class ActionUtils {

    /**
     * Does nothing for a null ad; otherwise both track lists from the ad must be non-null. Each
     * effect URL has its placeholder replaced by the effect type, so effectType 3 turns
     * "a?t={EFFECT_TYPE}" into "a?t=3". Effect URLs go first in the combined list, then charge
     * URLs.
     */
    public static void reportActionTracker(ActionParam actionParam) {
        sow.log.Logger.d("AD.ActionUtils", "reportActionTracker" + "  actionParam :" + actionParam.toString());
        if (actionParam.adData != null) {
            List<String> originEffectUrl = actionParam.adData.getEffectTrackUrls();
            List<String> effectUrl = new ArrayList<>();
            for (String url : originEffectUrl) {
                url = url.replace("{EFFECT_TYPE}", String.valueOf(actionParam.effectType));
                effectUrl.add(url);
            }
            List<String> charge = actionParam.adData.getChargeTrackUrls();
            List<String> tracks = new ArrayList<>();
            if (!effectUrl.isEmpty()) tracks.addAll(effectUrl);
            if (!charge.isEmpty()) tracks.addAll(charge);
            // An empty list is only logged; reportClick below is still called with it.
            if (tracks.isEmpty()) {
                sow.log.Logger.d("AD.ActionUtils", "reportActionTracker" + "  track url is empty :" + actionParam.adData.getAdId());


            }
            AdClickTracker.getInstance().reportClick(tracks, actionParam.adData, new AdClickTracker.ResultCallback() {
                @Override
                public void onResult(boolean hasFailed) {
                    sow.log.Logger.d("AD.ActionUtils", "report Action Tracker isMainThread : " + ThreadUtils.isMainThread());
                    // On failure only the substituted effect URLs are stored, not the charge URLs,
                    // and only when the ad has tracking enabled.
                    if (hasFailed && actionParam.adData.isTrackEnabled()) {
                        sow.log.Logger.d("AD.ActionUtils", "ReportFailure: insertTrackUrls:" + actionParam.adData.getPlacementId() + "|" + actionParam.adData.getAdId());
                        sow.az.MadsDatabase.getInstance().insertTrackUrls(actionParam.adData, effectUrl);
                    }
                    // Counted as 1 on success and 0 on failure, on every callback.
                    sow.stats.ActionStats.collectAction(hasFailed ? 0 : 1, actionParam.adData, actionParam.source, actionParam.effectType);

                }
            });
        }
    }

    /**
     * Returns false when parsing or launching throws. True only means startActivity returned
     * without an exception.
     */
    public static boolean openIntentUri(String url) {
        try {
            Intent intent = Intent.parseUri(url, 0);
            // The browsable category, together with the cleared component and selector, leaves the
            // target to normal resolution among browsable activities rather than to any explicit
            // class named in the URI.
            intent.addCategory(Intent.CATEGORY_BROWSABLE);
            intent.setComponent(null);
            intent.setSelector(null);
            // Removes the URI permission grant flags that the parsed URI could carry.
            intent.setFlags(intent.getFlags() & ~(Intent.FLAG_GRANT_READ_URI_PERMISSION
                    | Intent.FLAG_GRANT_WRITE_URI_PERMISSION
                    | Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION
                    | Intent.FLAG_GRANT_PREFIX_URI_PERMISSION));
            // Required when starting an activity from a non-Activity context.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("need_safe", true);
            AppContext.get().startActivity(intent);
        } catch (Exception e) {
            return false;
        }
        return true;
    }

 public static boolean isLevelOne(sow.ad.AdData adData) {
        if (adData == null) {
            return false;
        }
        return adData.getLevel() == 1;
    }
    /**
     * action goes into the placement info and url into the track info; track params are added only
     * when tracking is enabled. A null ad or null product data makes a getter throw, and the catch
     * returns null.
     */
    public static sow.app.AppInfoStore.AppInfo buildProductInfo(sow.ad.AdData adData, String action, String url) {
        try {
            sow.ad.ProductData product = adData.getProductData();
            if (product != null) {
                sow.log.Logger.d("AD.ActionUtils", " productData  : " + product.toString());
            } else {
                sow.log.Logger.d("AD.ActionUtils", " productData   null  ");
            }
            return new sow.app.AppInfoStore.AppInfo.Builder()
                   .setAppInfo(product.getPackageName(), product.getVersionName(),product.getVersionCode(), product.getDownloadUrl(), product.getName())
                    .setAdIds(adData.getPlacementId(), adData.getAdId())
                    .setPlacementInfo(adData.getPlacementId(), action, adData.getAdFormat(), adData.getBid())
                    .setDidInfo(adData.getDataId() + "", adData.getCpiParam())
                    .setTrackInfo(adData.getRemainedDelayTime(), url, adData.isTrackEnabled() ? sow.report.TrackParams.getTrackParams(adData) : null)
                    .setAdSource(adData.getSource())
                    .setPortal("")
                    .setPassengerHBParams(adData.getPassengerHBParams())
                    .setExtra( "")
                    .setEnabled(true)
                    .build();
        } catch (Exception e) {
            return null;
        }

    }

    /**
     * Fills the same kind of record field by field and adds the image URL. source is taken from
     * the product, while adSource comes from the ad. A null ad or null product data returns null
     * through the catch.
     */
    public static sow.app.AppInfoStore.AppInfo getProductData(sow.ad.AdData adData, String imageUrl) {
        try {
            sow.app.AppInfoStore.AppInfo appInfo = new sow.app.AppInfoStore.AppInfo();
            sow.ad.ProductData product = adData.getProductData();
            if (product != null) {
                sow.log.Logger.d("AD.ActionUtils", " productData  : " + product.toString());
            } else {
                sow.log.Logger.d("AD.ActionUtils", " productData   null  ");
            }
            appInfo.packageName = product.getPackageName();
            appInfo.versionName = product.getVersionName();
            appInfo.versionCode = product.getVersionCode();
            appInfo.downloadUrl = product.getDownloadUrl();
            appInfo.appName = product.getName();
            appInfo.placementId = adData.getPlacementId();
            appInfo.adId = adData.getAdId();
            appInfo.sourcePlacementId =adData.getPlacementId();
            appInfo.imageUrl = imageUrl;
            appInfo.adFormat = adData.getAdFormat();
            appInfo.bid = adData.getBid();
            appInfo.did = adData.getDataId() + "";
            appInfo.cpiParam = adData.getCpiParam();
            appInfo.source = product.getSource();
            appInfo.reportParams = adData.isTrackEnabled() ? sow.report.TrackParams.getTrackParams(adData) : null;
            appInfo.adSource = adData.getSource();
            appInfo.passengerHBParams = adData.getPassengerHBParams();
            appInfo.extra = "";
            appInfo.enabled = true;
            return appInfo;
        } catch (Exception e) {
            return null;
        }

    }
  /**
   * Tests run in priority order: networkType 1 or 2 wins over errorCode -2 or -3, which wins over
   * accessNetworkType. So (1, 6, -2) gives 8, (0, 6, -2) gives -2, (0, 6, -1) gives 4, and
   * anything unmatched gives -1.
   */
  public static int convertResultCode(int networkType, int accessNetworkType, int errorCode) {
        if (networkType == 1) {
            return 8;
        } else if (networkType == 2) {
            return 7;
        } else if (errorCode == -2) {
            return -2;
        } else if (errorCode == -3) {
            return -3;
        } else if (accessNetworkType == 2 || accessNetworkType == 3) {
            return 1;
        } else if (accessNetworkType == 6) {
            return 4;
        } else if (accessNetworkType == 1) {
            return 5;
        } else if (accessNetworkType == 7) {
            return 6;
        }
        return -1;
    }


    /**
     * The actionParam string travels as the "info" extra, while the ad data is handed over through
     * ContextUtils rather than the intent. Returns false if starting the activity throws.
     */
    public static boolean openWebView(String url, sow.ad.AdData adData, String actionParam) {
        try {
            Intent intent = new Intent(AppContext.get(), WebViewActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("url", url);
            intent.putExtra("info", actionParam);
            ContextUtils.putAdData("", adData);
           AppContext.get().startActivity(intent);
        } catch (Exception e) {
            return false;
        }
        return true;
    }

    /**
     * Version and package fields are added only when product data exists. Any exception, such as
     * one from a null ad, is logged and an empty string is returned.
     */
    public static String getMadsBasicMsg(sow.ad.AdData adData) {
        try {
            JSONObject object = new JSONObject();
            object.put("portal", "");
            object.put("", adData.getAdFormat());
            object.put("placement_id", adData.getPlacementId());
            object.put("", adData.getAdId());
            object.put("", adData.getBid());
            object.put("did", adData.getDataId());
            object.put("", adData.getLocalExtras());
            object.put("cpiparam", adData.getCpiParam());
            if (adData.getProductData() != null) {
                object.put("versionCode", adData.getProductData().getVersionCode());
                object.put("versionName", adData.getProductData().getVersionName());
                object.put("pkg", adData.getProductData().getPackageName());
            }
            return object.toString();
        } catch (Exception e) {
            sow.log.Logger.d("AD.ActionUtils", "#getMadsBasicMsg exception =" + e.getMessage());
        }
        return "";
    }

 /**
  * Cancel wins over timeout, so (true, true) gives -2. These -2 and -3 values are the errorCode
  * cases that convertResultCode passes through.
  */
 public static int getFailureCode(boolean isTimeout, boolean isCancel) {
            if (isCancel) {
                return -2;
            }

            if (isTimeout) {
                return -3;
            }

            return -1;
 }

    /** Monitoring a click needs the ad's click trackers. */
    public static boolean supportsMonitor(sow.ad.AdData adData) {
        // getClickTrackUrls must not return null here; only the ad itself is null-checked.
        return adData != null && !adData.getClickTrackUrls().isEmpty();
    }

    /**
     * The action type a click result is reported with: the chain's step that ended it (2 deep link,
     * 1 primary, 4 secondary, 3 fallback) plus ten times the ad's level, plus a hundred times the
     * trigger type when one is given (not -1).
     */
    public static int getActionType(int handlerType, int level, int triggerType) {
        // For example, handlerType 2, level 1 and triggerType 3 give 2 + 10 + 300 = 312. Any
        // negative trigger adds nothing, so triggerType -1 gives 12.
        return handlerType + 10 * level + (triggerType >= 0 ? 100 * triggerType : 0);
    }
}
