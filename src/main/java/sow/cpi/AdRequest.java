package sow.cpi;

import android.content.Context;
import android.os.Build;

import org.json.JSONObject;

import java.util.Locale;

import sow.loader.BaseAdLoader;
import sow.log.Logger;

/**
 * One request to the ad server (cloud "san_urls"."mads_ad_host", as the Mads loader uses): the
 * request's fields are posted as JSON, and the answer's body is returned.
 */
public class AdRequest {
    public final Context context;
    public final JSONObject body;
    public final long timeout;

    public AdRequest(Builder builder) {
        this.context = builder.context;
        this.body = builder.body;
        this.timeout = builder.timeout;
    }

    /** The answer's body, or null when the server could not be reached or did not answer 200. */
    public String execute() {
        try {
            int timeoutMs = timeout > 0 ? (int) timeout : 15000;
            return BaseAdLoader.postAdRequest("cpi", "AD.CPI.Request", "", body, timeoutMs);
        } catch (Exception e) {
            Logger.w("AD.CPI.Request", "failed: " + e.getMessage());
            return null;
        }
    }

    public static class Builder {
        public final Context context;
        public final JSONObject body = new JSONObject();
        public long timeout;

        public Builder(Context context, String placementId) {
            this.context = context;
            put("pos_id", placementId);
            put("app_pkg", context.getPackageName());
            put("os_type", "android");
            put("os_ver", Build.VERSION.SDK_INT);
            put("lang", Locale.getDefault().getLanguage());
            put("ts", System.currentTimeMillis());
        }

        public Builder put(String key, Object value) {
            try {
                body.put(key, value);
            } catch (Exception ignored) {
            }
            return this;
        }

        public Builder setParams(String sourceId, String sessionId, int adType, String channel, String portal,
                                 long requestTime, int adCount, int width, int requestType, int height,
                                 int orientation, boolean isPreload, String appVersion) {
            return put("source_id", sourceId).put("session_id", sessionId).put("ad_type", adType)
                    .put("channel", channel).put("portal", portal).put("request_time", requestTime)
                    .put("ad_count", adCount).put("width", width).put("request_type", requestType)
                    .put("height", height).put("orientation", orientation).put("preload", isPreload)
                    .put("app_version", appVersion);
        }

        public Builder setRetryCount(int retryCount) {
            return put("retry_count", retryCount);
        }

        public Builder setCacheIndex(int cacheIndex) {
            return put("cache_index", cacheIndex);
        }

        public Builder setExtraInfo(String extraInfo) {
            return put("extra_info", extraInfo);
        }

        public Builder setMinInterval(long minInterval) {
            return put("min_interval", minInterval);
        }

        public Builder setMaxInterval(long maxInterval) {
            return put("max_interval", maxInterval);
        }

        public Builder setTimeout(long timeout) {
            this.timeout = timeout;
            return put("timeout", timeout);
        }

        public Builder setLoadMode(int loadMode) {
            return put("load_mode", loadMode);
        }

        public Builder setLoadCount(int loadCount) {
            return put("load_count", loadCount);
        }

        public Builder setLoadOption(AdRequestConfig.LoadOption loadOption) {
            return put("load_option", loadOption == null ? null : loadOption.toString());
        }

        public Builder setOffline(boolean offline) {
            return put("offline", offline);
        }

        public Builder setUserInfo(String userInfo) {
            return put("user_info", userInfo);
        }

        public AdRequest build() {
            return new AdRequest(this);
        }
    }
}
