/*
 * Resolves the game API base URL from a debug flag and optional cloud overrides. currentEnv turns
 * the SDK debug flag into an Env, and hostForEnv maps that Env to a built-in host. getConfigValue
 * can replace that host with a value from the "cfg_host_ex" cloud JSON. That JSON is parsed once
 * into the shared static configMap, guarded by the configLoaded flag.
 */
package sow.game;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONObject;

import sow.offerwall.AppContext;
import sow.init.SdkInitializer;
import sow.manager.CloudConfig;

public class ApiHosts {

    @SuppressWarnings("unused")
    public enum Env {
        DEBUG("debug"),
        DEV("dev"),
        WTEST("wtest"),
        ALPHA("alpha"),
        RELEASE("release");

        private final String value;
        private static final Map<String, Env> VALUES = new HashMap<>();

        static {
            for (Env e : Env.values()) {
                VALUES.put(e.value, e);
            }
        }

        Env(String value) {
            this.value = value;
        }

        /**
         * Matching ignores case via lowercasing with Locale.US; an unknown name yields null, and a
         * null argument throws NullPointerException.
         */
        public static Env fromString(String value) {
            String key = value.toLowerCase(Locale.US);
            return VALUES.containsKey(key) ? VALUES.get(key) : null;
        }

        @Override
        public String toString() {
            return value;
        }
    }

    public static String getApiBaseUrl() {
        // Returns the cloud "game_api" value when one is configured, otherwise the built-in host
        // for the current environment.
        return TextUtils.isEmpty("") ? getConfigValue("game_api", hostForEnv(currentEnv())) : "";
    }

    public static String hostForEnv(Env env) {
        String host;
        // DEBUG, WTEST and DEV share the test host; RELEASE and any unlisted value get the HTTPS
        // production host.
        switch (env) {
            case DEBUG:
            case WTEST:
            case DEV:
                host = "http://test.service.example";
                break;
            case ALPHA:
                host = "http://alpha.service.example";
                break;
            case RELEASE:
            default:
                host = "https://service.example";
                break;
        }
        return host;
    }

    /**
     * Shared by all callers: the flag records that a load was attempted, and the map holds the
     * parsed override pairs.
     */
    public static final AtomicBoolean configLoaded = new AtomicBoolean(false);
    public static final Map<String, String> configMap = new HashMap<>();

    public static String getConfigValue(String key, String defaultValue) {
        loadConfig();
        String value = configMap.get(key);
        // An empty override counts as absent, so {"game_api":""} still returns defaultValue.
        return TextUtils.isEmpty(value) ? defaultValue : value;
    }

    public static synchronized void loadConfig() {
        // The flag flips before loading, so an empty or unparsable config is never re-read; keys
        // stored before a parse error stay in the map.
        if (!configLoaded.compareAndSet(false, true)) {
            return;
        }
        try {
            String content = CloudConfig.getString(sow.offerwall.AppContext.get(), "cfg_host_ex");
            if (TextUtils.isEmpty(content)) {
                configLoaded.set(true);
                return;
            }
            JSONObject hostObjs = new JSONObject(content);
            Iterator<String> iterator = hostObjs.keys();
            while (iterator.hasNext()) {
                String key = iterator.next();
                String value = hostObjs.getString(key);
                configMap.put(key, value);
            }
        } catch (Throwable ignored) {
        }
        configLoaded.set(true);
    }

    public static Env currentEnv() {
        // envName only yields "debug" or "release", so this resolves to DEBUG or RELEASE, with
        // RELEASE as the fallback.
        Env env = Env.fromString(TextUtils.isEmpty(envName()) ? Env.RELEASE.toString() : envName());
        return env != null ? env : Env.fromString(Env.RELEASE.toString());
    }

    public static boolean isDebugEnv() {
        switch (currentEnv()) {
            case DEBUG:
            case WTEST:
            case DEV:
            // ALPHA counts as a debug environment here even though it has its own host.
            case ALPHA:
                return true;
            case RELEASE:
            default:
                return false;
        }
    }

    public static String envName() {
        return SdkInitializer.isDebugEnabled() ? Env.DEBUG.toString() : Env.RELEASE.toString();
    }
}
