/*
 * Keeps one JSON record per package in the "app_info_store" prefs. save stamps the time and writes
 * the record under its package name, get parses it back, and remove drops it. Records are built
 * with AppInfo.Builder, written by toJson and read by fromJson, which must use the same keys. A
 * later save for the same package overwrites the earlier record.
 */
package sow.app;

import android.content.Context;
import android.text.TextUtils;

import org.json.JSONObject;

import sow.cl.SharedSettings;

/**
 * The apps an ad sent to the app market, kept by package name until their install is reported
 * (CPI).
 */
public class AppInfoStore {
    /**
     * Makes a new SharedSettings over the same prefs name on every call, so all methods see one
     * store.
     */
    public static SharedSettings getSettings(Context context) {
        return new SharedSettings(context, "app_info_store");
    }

    public static void save(Context context, AppInfo appInfo) {
        // Without a package name there is no key, so such a record is never stored.
        if (appInfo == null || TextUtils.isEmpty(appInfo.packageName)) {
            return;
        }
        // The stored time is the moment of saving; any saveTime set before is replaced.
        appInfo.saveTime = System.currentTimeMillis();
        getSettings(context).putString(appInfo.packageName, appInfo.toJson().toString());
    }

    /** The app kept for the package, or null. */
    public static AppInfo get(Context context, String packageName) {
        String json = getSettings(context).getString(packageName, null);
        if (TextUtils.isEmpty(json)) {
            // A missing entry and an empty string both count as absent.
            return null;
        }
        try {
            return AppInfo.fromJson(new JSONObject(json));
        } catch (Exception e) {
            // A record that no longer parses is treated as absent, just like a missing entry.
            return null;
        }
    }

    public static void remove(Context context, String packageName) {
        getSettings(context).remove(packageName);
    }

    /**
     * Each field is written by toJson and read by fromJson under a short key. A new field needs
     * both changed, or it is lost on a round trip.
     */
    public static class AppInfo {
        public String packageName;
        public String versionName;
        public String versionCode;
        public String downloadUrl;
        public String appName;
        public String placementId;
        public String adId;
        public String sourcePlacementId;
        public String imageUrl;
        public String adFormat;
        public String bid;
        public String did;
        public String cpiParam;
        public String source;
        /** The ad's effect trackers (TrackParams), or null when the ad is not tracked. */
        public String reportParams;
        public String adSource;
        public String passengerHBParams;
        public String extra;
        public boolean enabled;
        public String portal;
        public long delayTime;
        public String landingUrl;
        public long saveTime;

        public JSONObject toJson() {
            JSONObject json = new JSONObject();
            // org.json drops a key whose value is null, so unset string fields are simply absent
            // from the stored JSON.
            try {
                json.put("pkg", packageName).put("version_name", versionName).put("version_code", versionCode)
                        .put("download_url", downloadUrl).put("app_name", appName).put("pid", placementId)
                        .put("ad_id", adId).put("source_pid", sourcePlacementId).put("image_url", imageUrl)
                        .put("ad_format", adFormat).put("bid", bid).put("did", did).put("cpi_param", cpiParam)
                        .put("source", source).put("report_params", reportParams).put("ad_source", adSource)
                        .put("passenger_hb", passengerHBParams).put("extra", extra).put("enabled", enabled)
                        .put("portal", portal).put("delay_time", delayTime).put("landing_url", landingUrl)
                        .put("save_time", saveTime);
            } catch (Exception ignored) {
            }
            return json;
        }

        public static AppInfo fromJson(JSONObject json) {
            AppInfo info = new AppInfo();
            info.packageName = json.optString("pkg");
            info.versionName = json.optString("version_name");
            info.versionCode = json.optString("version_code");
            info.downloadUrl = json.optString("download_url");
            info.appName = json.optString("app_name");
            info.placementId = json.optString("pid");
            info.adId = json.optString("ad_id");
            info.sourcePlacementId = json.optString("source_pid");
            info.imageUrl = json.optString("image_url");
            info.adFormat = json.optString("ad_format");
            info.bid = json.optString("bid");
            info.did = json.optString("did");
            info.cpiParam = json.optString("cpi_param");
            info.source = json.optString("source");
            // Only this field reads a missing key back as null. Every other string field comes
            // back as "" when it was null at save, so only reportParams keeps a null through save
            // and get.
            info.reportParams = json.optString("report_params", null);
            info.adSource = json.optString("ad_source");
            info.passengerHBParams = json.optString("passenger_hb");
            info.extra = json.optString("extra");
            // A missing enabled reads as false, and a missing delay_time or save_time reads as 0.
            info.enabled = json.optBoolean("enabled");
            info.portal = json.optString("portal");
            info.delayTime = json.optLong("delay_time");
            info.landingUrl = json.optString("landing_url");
            info.saveTime = json.optLong("save_time");
            return info;
        }

        /** Builds the app of a product that an ad opens in the market. */
        public static class Builder {
            /**
             * build returns this same instance, so setters called after build still change the
             * returned record.
             */
            public final AppInfo info = new AppInfo();

            public Builder setAppInfo(String packageName, String versionName, String versionCode, String downloadUrl, String appName) {
                info.packageName = packageName;
                info.versionName = versionName;
                info.versionCode = versionCode;
                info.downloadUrl = downloadUrl;
                info.appName = appName;
                return this;
            }

            public Builder setAdIds(String placementId, String adId) {
                info.placementId = placementId;
                info.adId = adId;
                return this;
            }

            public Builder setPlacementInfo(String sourcePlacementId, String source, String adFormat, String bid) {
                info.sourcePlacementId = sourcePlacementId;
                info.source = source;
                info.adFormat = adFormat;
                info.bid = bid;
                return this;
            }

            public Builder setDidInfo(String did, String cpiParam) {
                info.did = did;
                info.cpiParam = cpiParam;
                return this;
            }

            /**
             * The three tracking values are set together, so each call replaces all of them.
             */
            public Builder setTrackInfo(long delayTime, String landingUrl, String reportParams) {
                info.delayTime = delayTime;
                info.landingUrl = landingUrl;
                info.reportParams = reportParams;
                return this;
            }

            public Builder setAdSource(String adSource) {
                info.adSource = adSource;
                return this;
            }

            public Builder setPortal(String portal) {
                info.portal = portal;
                return this;
            }

            public Builder setPassengerHBParams(String passengerHBParams) {
                info.passengerHBParams = passengerHBParams;
                return this;
            }

            public Builder setExtra(String extra) {
                info.extra = extra;
                return this;
            }

            public Builder setEnabled(boolean enabled) {
                info.enabled = enabled;
                return this;
            }

            /**
             * saveTime stays 0 here; only AppInfoStore.save sets it.
             */
            public AppInfo build() {
                return info;
            }
        }
    }
}
