/*
 * Resolves the server base URLs, letting a cloud setting override the built-in defaults.
 * getConfigUrl reads the san_urls setting as a JSON object and looks the requested key up in it.
 * It falls back to the default when the setting is empty, is not valid JSON or lacks the key; the
 * simple getters and getAdcsHost all go through it.
 */
package sow.host;

import android.text.TextUtils;

import org.json.JSONObject;

import sow.offerwall.AppContext;
import sow.manager.CloudConfig;

public class HostConfig {
    private static final String ADCS_TCP_DOMAIN = "http://stats.example/ping/beyla?version=3";
    private static final String PROTECT_HOST = "http://protect.example/client/ci?sec=2";
    private static final String MADS_WEB_HOST = "http://webhost.example/ads";
    private static final String CONFIG_HOST = "http://config.example/ads/config";
    private static final String KEY_ADCS_DOMAIN = "adcs_domain";
    private static final String KEY_PROTECT_HOST = "protect_host";
    private static final String KEY_MADS_WEB_HOST = "mads_web_host";
    private static final String KEY_CONFIG_HOST = "config_host";
    private static final String KEY_SETTING_VL = "san_urls";

    public static String getAdcsHost(byte type) {
        String defaultUrl = ADCS_TCP_DOMAIN;
        try {
            boolean useHttps;
            // This default has no scheme because one is prepended below, so an override for
            // adcs_domain must omit it too.
            String adcsSetting = getConfigUrl(KEY_ADCS_DOMAIN, "stats.example/ping/beyla?version=3");
            String httpsUrl = "https://" + adcsSetting;
            String httpUrl = "http://" + adcsSetting;
            // From here on, an exception falls back to the HTTPS form; only a failure before this
            // line returns the HTTP constant.
            defaultUrl = httpsUrl;

            // types below 3 always use HTTPS
            if (type < 3) {
                return httpsUrl;
            }

            // For type 3 and above the san_stats_use_https flag decides, defaulting to HTTP; for
            // example, type 5 with the flag unset gives the http form.
            useHttps = CloudConfig.getBoolean(AppContext.get(),
                    "san_stats_use_https", false);
            return useHttps ? httpsUrl : httpUrl;
        } catch (Exception e) {
            return defaultUrl;
        }
    }

    public static String getProtectHost() {
        return getConfigUrl(KEY_PROTECT_HOST, PROTECT_HOST);
    }

    public static String getMadsWebHost() {
        return getConfigUrl(KEY_MADS_WEB_HOST, MADS_WEB_HOST);
    }

    public static String getConfigHost() {
        return getConfigUrl(KEY_CONFIG_HOST, CONFIG_HOST);
    }

    public static String getConfigUrl(String key, String defaultValue) {
        String config = CloudConfig.getString(AppContext.get(),
                KEY_SETTING_VL);
        if (TextUtils.isEmpty(config)) {
            return defaultValue;
        }
        try {
            JSONObject jsonObject = new JSONObject(config);
            return jsonObject.optString(key, defaultValue);
        } catch (Exception e) {
            return defaultValue;
        }
    }
}
