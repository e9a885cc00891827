/*
 * Resolves the config endpoint URL. An entry in the "ow_urls" cloud JSON takes priority; otherwise
 * the SDK debug flag chooses a test or production URL.
 */
package sow.game;

import android.content.Context;
import android.text.TextUtils;

import org.json.JSONObject;

import sow.offerwall.AppContext;
import sow.init.SdkInitializer;
import sow.manager.CloudConfig;

public class ConfigUrls {

    public static String getConfigUrl() {
        String url = getConfigString("config", "");
        if (!TextUtils.isEmpty(url)) {
            return url;
        }
        return isDebug(AppContext.get()) ? "http://test.settings.example/config"
                : "https://settings.example/config?version=3";
    }

    /**
     * The context argument is ignored; only the SDK debug flag decides.
     */
    public static boolean isDebug(Context context) {
        return SdkInitializer.isDebugEnabled();
    }

    public static String getConfigString(String key, String defaultValue) {
        // Read and parsed on every call, not cached. A missing entry, an empty string or malformed
        // JSON all return defaultValue.
        String json = CloudConfig.getString(AppContext.get(), "ow_urls");
        if (TextUtils.isEmpty(json)) {
            return defaultValue;
        }
        try {
            JSONObject jsonObject = new JSONObject(json);
            return jsonObject.optString(key, defaultValue);
        } catch (Exception e) {
            return defaultValue;
        }
    }
}
