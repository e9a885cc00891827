/*
 * Reads tuning values from cloud configuration strings. The JSON is parsed on every call, and each
 * getter falls back to a fixed default when the string is empty, malformed or lacks the requested
 * field. The four per-format timing getters share the mab_layer_config string, where each format
 * has its own object keyed by the format name. The collection getters read per-event objects from
 * San_CollectEnable, and matchesNativeClick reads native_click.
 */
package sow.an;

import android.text.TextUtils;

import org.json.JSONObject;

import sow.offerwall.AppContext;
import sow.log.Logger;

public class CloudConfig {

    /**
     * Returns false unless the top-level enable field is true; an empty or unparsable config also
     * gives false.
     */
    public static boolean isCloudEnabled() {
        try {
            String cfg = getCloudConfig();
            if (TextUtils.isEmpty(cfg)) {
                return false;
            }
            return new JSONObject(cfg).optBoolean("enable", false);
        } catch (Exception e) {
            Logger.error("SAN.CloudConfig", e);
        }
        return false;
    }

    /**
     * getJSONObject throws when the config has no object for this format, so that case is logged
     * and the default is used. A format object with delay_time 500 returns 500, and one without
     * the field returns 1000. The three getters below follow the same pattern with their own keys
     * and defaults: 0 for wait_time and 3000 for both anchor values.
     */
    public static long getDelayTime(com.brivatix.ads.AdFormat format) {
        long def = 1000;
        try {
            String cfg = getCloudConfig();
            if (TextUtils.isEmpty(cfg)) {
                return def;
            }
            JSONObject formatJo = new JSONObject(cfg).getJSONObject(format.getName());
            return formatJo.optLong("delay_time", def);
        } catch (Exception e) {
            Logger.error("SAN.CloudConfig", e);
        }
        return def;
    }

    public static long getWaitTime(com.brivatix.ads.AdFormat format) {
        long def = 0L;
        try {
            String cfg = getCloudConfig();
            if (TextUtils.isEmpty(cfg)) {
                return def;
            }
            JSONObject formatJo = new JSONObject(cfg).getJSONObject(format.getName());
            return formatJo.optLong("wait_time", def);
        } catch (Exception e) {
            Logger.error("SAN.CloudConfig", e);
        }
        return def;
    }

    public static long getAnchorWaitTime(com.brivatix.ads.AdFormat format) {
        long def = 3000;
        try {
            String cfg = getCloudConfig();
            if (TextUtils.isEmpty(cfg)) {
                return def;
            }
            JSONObject formatJo = new JSONObject(cfg).getJSONObject(format.getName());
            return formatJo.optLong("anchor_wait_time", def);
        } catch (Exception e) {
            Logger.error("SAN.CloudConfig", e);
        }
        return def;
    }

    public static long getAnchorTimeOut(com.brivatix.ads.AdFormat format) {
        long def = 3000;
        try {
            String cfg = getCloudConfig();
            if (TextUtils.isEmpty(cfg)) {
                return def;
            }
            JSONObject formatJo = new JSONObject(cfg).getJSONObject(format.getName());
            return formatJo.optLong("anchor_time_out", def);
        } catch (Exception e) {
            Logger.error("SAN.CloudConfig", e);
        }
        return def;
    }

    public static String getCloudConfig() {
        return sow.manager.CloudConfig.getString(AppContext.get(), "mab_layer_config");
    }

    /**
     * The failure cases do not agree. An empty config, or one with no object for this event,
     * returns true. An event object that lacks enable returns false, because optBoolean defaults
     * to false there.
     */
    public static boolean isCollectEnabled(String eventKey) {
        try {
            String cfg = sow.manager.CloudConfig.getString(AppContext.get(), "San_CollectEnable");
            if (TextUtils.isEmpty(cfg)) {
                return true;
            }
            return new JSONObject(cfg).getJSONObject(eventKey).optBoolean("enable");
        } catch (Exception e) {
            Logger.error("SAN.CloudConfig", e);
        }
        return true;
    }

    /**
     * Returns def when the config is empty, has no object for the event, or has no interval field.
     */
    public static long getInterval(String eventKey, long def) {
        try {
            String cfg = sow.manager.CloudConfig.getString(AppContext.get(), "San_CollectEnable");
            if (TextUtils.isEmpty(cfg)) {
                return def;
            }
            return new JSONObject(cfg).getJSONObject(eventKey).optLong("interval", def);
        } catch (Exception e) {
            Logger.error("SAN.CloudConfig", e);
        }
        return def;
    }

    /**
     * A format-specific entry takes precedence over the all entry, and if neither is present the
     * result stays true. The test is a substring match on the stored string. With
     * {"all":"feed,splash"}, a requestFrom of feed or fee both match, while home does not. A null
     * requestFrom throws inside the try and also yields true.
     */
    public static boolean matchesNativeClick(String adFormat, String requestFrom) {
        boolean action = true;
        try {
            String cfg = sow.manager.CloudConfig.getString(AppContext.get(), "native_click");
            if (TextUtils.isEmpty(cfg)) {
                return action;
            }
            JSONObject configObject = new JSONObject(cfg);
            if (configObject.has(adFormat)) {
                String request = configObject.optString(adFormat);
                action = request.contains(requestFrom);
            } else if (configObject.has("all")) {
                String request = configObject.optString("all");
                action = request.contains(requestFrom);
            }
        } catch (Exception e) {
            Logger.error("SAN.CloudConfig", e);
        }
        return action;
    }
}
