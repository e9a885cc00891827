/*
 * Stand-in for TongDun's FraudMetrix device SDK (cn.tongdun.android.shell.FMAgent), a vendor SDK
 * that no package registry serves. It has only the members the offerwall calls. The black box it
 * hands out is the device facts it collects (model, brand, OS version, android id, time),
 * Base64-encoded; it does not talk to TongDun's servers.
 */
package cn.tongdun.android.shell;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.util.Base64;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.Map;

public class FMAgent {
    public static final String OPTION_DOMAIN = "domain";
    public static final String OPTION_COLLECT_LEVEL = "collect_level";
    public static final String COLLECT_LEVEL_M = "M";
    public static final String ENV_PRODUCTION = "production";

    public interface FMCallback {
        void onEvent(String blackBox);
    }

    private static volatile String blackBox;

    public static void initWithCallback(Context context, String env, Map options, FMCallback callback) {
        blackBox = collect(context, env, options);
        if (callback != null) callback.onEvent(blackBox);
    }

    public static void collectAndReportInNeeded(Context context, String env, Map options, FMCallback callback) {
        initWithCallback(context, env, options, callback);
    }

    /** The black box of the last collection, collecting now if none ran yet. */
    public static String onEvent(Context context) {
        if (blackBox == null) blackBox = collect(context, ENV_PRODUCTION, null);
        return blackBox;
    }

    private static String collect(Context context, String env, Map options) {
        try {
            JSONObject facts = new JSONObject();
            facts.put("env", env);
            facts.put("level", options == null ? COLLECT_LEVEL_M : options.get(OPTION_COLLECT_LEVEL));
            facts.put("model", Build.MODEL);
            facts.put("brand", Build.BRAND);
            facts.put("os", Build.VERSION.SDK_INT);
            facts.put("android_id", Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID));
            facts.put("ts", System.currentTimeMillis());
            return Base64.encodeToString(facts.toString().getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
        } catch (Exception e) {
            return "";
        }
    }
}
