/*
 * Parses a video ad item into final fields at construction. The opt getters make missing keys
 * empty strings, 0, or true for show_volume, instead of throwing. Product details stay as a JSON
 * object, and each getter reads one key from it, returning an empty string when that key is
 * absent.
 */
package sow.ad;

import org.json.JSONObject;

/**
 * What a video ad shows around its video: title, description, button text, icon and media, whether
 * it offers a volume button, and after how many seconds it rewards (or may be skipped). Read from
 * the ad item: title, content, cta, icon_url, creative.video_url, show_volume, reward_time (s).
 */
public class ProductData {
    public final String title;
    public final String description;
    public final String buttonText;
    public final String iconUrl;
    public final String mediaSource;
    public final boolean showVolume;
    public final int rewardSeconds;

    public ProductData(JSONObject json) {
        title = json.optString("title");
        description = json.optString("content");
        buttonText = json.optString("cta");
        iconUrl = json.optString("icon_url");
        JSONObject creative = json.optJSONObject("creative");
        // A missing creative object gives an empty media source instead of null.
        mediaSource = creative == null ? "" : creative.optString("video_url");
        showVolume = json.optBoolean("show_volume", true);
        rewardSeconds = json.optInt("reward_time");
        // Set last, through the static helper, so productInfo is never null once construction
        // finishes.
        productInfo = productInfo(json);
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getButtonText() {
        return buttonText;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getMediaSource() {
        return mediaSource;
    }

    public boolean isShowVolume() {
        return showVolume;
    }

    public int getRewardSeconds() {
        return rewardSeconds;
    }

    /**
     * The advertised app, from the ad item's "product_info" (an object, or its JSON text): package
     * name, app name, version, download URL and source.
     */
    public final JSONObject productInfo;

    /**
     * Accepts product_info either as a nested object or as a string of JSON text, for example
     * '{"appname":"Demo"}', which is parsed. A missing key parses the default "{}", and an
     * unparsable string is caught; both give an empty object.
     */
    public static JSONObject productInfo(JSONObject json) {
        JSONObject info = json.optJSONObject("product_info");
        if (info == null) {
            try {
                info = new JSONObject(json.optString("product_info", "{}"));
            } catch (Exception e) {
                info = new JSONObject();
            }
        }
        return info;
    }

    /**
     * The key is "packagename", with no underscore, unlike the version keys.
     */
    public String getPackageName() {
        return productInfo.optString("packagename");
    }

    public String getName() {
        return productInfo.optString("appname");
    }

    public String getVersionName() {
        return productInfo.optString("app_version_name");
    }

    public String getVersionCode() {
        return productInfo.optString("app_version_code");
    }

    public String getDownloadUrl() {
        return productInfo.optString("apk_url");
    }

    public String getSource() {
        return productInfo.optString("source");
    }
}
