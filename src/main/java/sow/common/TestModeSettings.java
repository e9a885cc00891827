/*
 * Keeps test-mode flags in static fields that mirror SharedSettings, and lets an optional provider
 * rewrite request URLs into a pair.
 */
package sow.common;

import android.content.Context;
import android.util.Pair;

import sow.env.EnvConfig;
import sow.cl.SharedSettings;

public final class TestModeSettings {
    public static boolean useTestServers = false;
    public static boolean testServersLoaded = false;
    public static Boolean salesMode = false;
    /**
     * volatile makes a provider set on one thread visible to getUrlPair on other threads.
     */
    public static volatile PairProvider urlProvider = null;

    public static boolean isSalesMode(Context context) {
        SharedSettings preference = new SharedSettings(context);
        // The stored value replaces the field only when the key exists; otherwise the last
        // in-memory value is returned.
        if (preference.contains("is_sales_mode")) {
            salesMode = preference.getBoolean("is_sales_mode", false);
        }
        return salesMode;
    }


    public static boolean isUseTestServers(Context context) {
        // Storage is read once, and SettingsLoader.load runs before the stored flag is checked.
        if (!testServersLoaded) {
            SettingsLoader.load(context);
            SharedSettings preference = new SharedSettings(context);
            if (preference.contains("ad_use_test_servers")) {
                useTestServers = preference.getBoolean("ad_use_test_servers", useTestServers);
            }
            testServersLoaded = true;
        }
        return useTestServers;
    }


    /**
     * Only storage is written; salesMode picks up the new value on the next isSalesMode call.
     */
    public static void setSalesMode(Context context, boolean newSalesMode) {
        SharedSettings preference = new SharedSettings(context);
        preference.putBoolean("is_sales_mode", newSalesMode);
    }

    public static void setUseTestServers(Context context, boolean use) {
        useTestServers = use;
        testServersLoaded = true;
        new SharedSettings(context).putBoolean("ad_use_test_servers", useTestServers);
    }

    public static Pair<String, String> getUrlPair(String url) {
        if (!EnvConfig.isEnabled() || urlProvider == null) {
            return new Pair<>(url, "");
        }
        // Any occurrence of "https" in the URL sets the flag, not only the scheme.
        boolean isHttps = url.contains("https");
        return urlProvider.process(url, isHttps);
    }

    public interface PairProvider {
        Pair<String, String> process(String url, boolean isHttps);
    }
}
