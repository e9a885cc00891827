/*
 * Saves and reads device identifiers, upload statistics, ad settings, consent flags and offerwall
 * values as key/value pairs. Each accessor opens a SharedSettings for AppContext.get() and a named
 * store, reads or writes one key, and returns. Entries are grouped by store name: device_settings,
 * san_stats_settings, ad_settings, ol_setting, cpi_settings, pkg_settings, ow_info_setting and a
 * few others. Some keys are built at run time by decodeString, which maps encoded input through
 * charTable under DecodeState.lock. The accessors also advance the shared static counters, so the
 * values those counters hold depend on the order of all earlier calls.
 */
package sow.cl;

import android.graphics.ImageFormat;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewConfiguration;

import androidx.annotation.NonNull;

import org.json.JSONException;
import org.json.JSONObject;

import sow.cr.ValueStore;
import sow.decode.DecodeState;
import sow.offerwall.AppContext;

/**
 * Has only static members, and nothing here creates an instance, so callers use the class
 * directly.
 */
public class SettingsStore {

    // Branch counters; on some parities a method ends in a deliberate runtime exception.
    private static int flowCounter = 0;
    /**
     * Each accessor that completes sets one of flowState or flowCounter to the other plus an odd
     * constant, modulo 128, so both stay in 0 to 127; from the start values, a first getAndroidId
     * call sets flowState to 0 + 71 = 71.
     */
    private static int flowState = 1;
    /**
     * Process-wide cache of the offline config; null means not loaded yet, and
     * setMadsOfflineConfig replaces it along with the stored copy.
     */
    public static String madsOfflineConfig;
    /**
     * decodeString indexes this table; every shifted input entry must be a valid index into it, or
     * the lookup throws.
     */
    private static char[] charTable = new char[]{};
    /**
     * Subtracted from each table entry to give the output character.
     */
    private static int charOffset = 215;
    /**
     * While true, decodeString reads only its byte-string argument; useChars is checked only when
     * this is false.
     */
    private static boolean useBytes = true;
    private static boolean useChars = true;

    public static String getAndroidId() {
        int i = 2 % 2;
        // Reads the android_id entry that setAndroidId writes into device_settings.
        String adSetting = new SharedSettings(AppContext.get(), "device_settings").getString("android_id");
        int i1 = flowCounter + 71;
        // With flowCounter at 0, i1 is 71, so flowState becomes 71 and the parity test sees an odd
        // number.
        flowState = i1 % 128;
        if (i1 % 2 == 0) {
            int i2 = 64 / 0;
        }
        return adSetting;
    }

    public static void setAndroidId(String androidId) {
        int i = 2 % 2;
        new SharedSettings(AppContext.get(), "device_settings").putString("android_id", androidId);
        int i1 = flowState + 101;
        flowCounter = i1 % 128;
        if (i1 % 2 != 0) {
            int length = ((Object[]) null).length;
        }
    }

    public static String getStorageCid() {
        int i = 2 % 2;
        // storage_cid shares device_settings with the android ID, build serial and WebSettings
        // user agent.
        String adSetting = new SharedSettings(AppContext.get(), "device_settings").getString("storage_cid");
        int i1 = flowState + 49;
        // Worked case: after setStorageCid from the start state, flowState is 119, so i1 is 168
        // and flowCounter becomes 40; 168 is even, so the first return is taken.
        flowCounter = i1 % 128;
        if (i1 % 2 == 0) {
            return adSetting;
        }
        int length = ((Object[]) null).length;
        return adSetting;
    }

    public static void setStorageCid(String storageCid) {
        int i = 2 % 2;
        new SharedSettings(AppContext.get(), "device_settings").putString("storage_cid", storageCid);
        int i1 = flowCounter + 119;
        flowState = i1 % 128;
    }

    public static String getBuildSn() {
        int i = 2 % 2;
        // Reads the build_sn entry written by setBuildSn in the same store.
        String adSetting = new SharedSettings(AppContext.get(), "device_settings").getString("build_sn");
        int i1 = flowCounter + 79;
        flowState = i1 % 128;
        return adSetting;
    }

    public static void setBuildSn(String buildSn) {
        int i = 2 % 2;
        new SharedSettings(AppContext.get(), "device_settings").putString("build_sn", buildSn);
        int i1 = flowCounter + 21;
        flowState = i1 % 128;
        if (i1 % 2 == 0) {
            int length = ((Object[]) null).length;
        }
    }

    public static String getWebSettingsUa() {
        int i = 2 % 2;
        // Supplies an explicit default, unlike the one-argument getString calls elsewhere; that
        // default is returned until a user agent has been saved.
        String value = new SharedSettings(AppContext.get(), "device_settings").getString("WebSettings_UA", "");
        int i1 = flowCounter + 109;
        flowState = i1 % 128;
        return value;
    }

    public static void setWebSettingsUa(String userAgent) {
        int i = 2 % 2;
        new SharedSettings(AppContext.get(), "device_settings").putString("WebSettings_UA", userAgent);
        int i1 = flowCounter + 9;
        flowState = i1 % 128;
    }

    public static long getEventSn() {
        int i = 2 % 2;
        // event_sn lives in san_stats_settings and reads 0 until setEventSn stores a value; after
        // setEventSn(5), this returns 5.
        long value = new SharedSettings(AppContext.get(), "san_stats_settings").getLong("event_sn", 0L);
        int i1 = flowCounter + 97;
        flowState = i1 % 128;
        if (i1 % 2 != 0) {
            return value;
        }
        int length = ((Object[]) null).length;
        return value;
    }

    public static void setEventSn(long eventSn) {
        int i = 2 % 2;
        new SharedSettings(AppContext.get(), "san_stats_settings").putLong("event_sn", eventSn);
        int i1 = flowState + 93;
        flowCounter = i1 % 128;
    }

    public static int getUploadTimesPerCircle() {
        int i = 2 % 2;
        // Reads 0 until setUploadTimesPerCircle runs; this class only stores the count and does no
        // counting.
        int value = new SharedSettings(AppContext.get(), "san_stats_settings").getInt("upload_times_per_circle", 0);
        int i1 = flowCounter + 33;
        flowState = i1 % 128;
        return value;
    }

    public static void setUploadTimesPerCircle(int uploadTimes) {
        int i = 2 % 2;
        new SharedSettings(AppContext.get(), "san_stats_settings").putInt("upload_times_per_circle", uploadTimes);
        int i1 = flowCounter + 103;
        flowState = i1 % 128;
    }

    public static long getLastUploadTime() {
        int i = 2 % 2;
        // The upload, success and cycle-start times all default to 0 and are only stored here,
        // never compared with each other.
        long value = new SharedSettings(AppContext.get(), "san_stats_settings").getLong("last_upload_time", 0L);
        int i1 = flowCounter + 63;
        flowState = i1 % 128;
        return value;
    }

    public static void setLastUploadTime(long time) {
        int i = 2 % 2;
        new SharedSettings(AppContext.get(), "san_stats_settings").putLong("last_upload_time", time);
        int i1 = flowState + 59;
        flowCounter = i1 % 128;
        if (i1 % 2 != 0) {
            int i2 = 50 / 0;
        }
    }

    public static long getLastUploadSucceedTime() {
        int i = 2 % 2;
        long value = new SharedSettings(AppContext.get(), "san_stats_settings").getLong("last_upload_succeed_time", 0L);
        int i1 = flowState + 111;
        flowCounter = i1 % 128;
        return value;
    }

    public static void setLastUploadSucceedTime(long time) {
        int i = 2 % 2;
        new SharedSettings(AppContext.get(), "san_stats_settings").putLong("last_upload_succeed_time", time);
        int i1 = flowState + 121;
        flowCounter = i1 % 128;
    }

    public static long getStartTimePerCircle() {
        int i = 2 % 2;
        long value = new SharedSettings(AppContext.get(), "san_stats_settings").getLong("start_time_per_circle", 0L);
        int i1 = flowCounter + 97;
        flowState = i1 % 128;
        return value;
    }

    public static void setStartTimePerCircle(long time) {
        int i = 2 % 2;
        new SharedSettings(AppContext.get(), "san_stats_settings").putLong("start_time_per_circle", time);
        int i1 = flowState + 121;
        flowCounter = i1 % 128;
    }

    public static boolean getAdcsTrackNoUploadFlag() {
        int i = 2 % 2;
        // Tests whether the key exists, not what it holds, so this turns true after any
        // setAdcsLastTrackNoUploadTime call, even one with 0, which the 0 default of
        // getAdcsLastTrackNoUploadTime cannot show.
        boolean hasValue = new SharedSettings(AppContext.get(), "san_stats_settings").contains("adcs_stats_last_track_noupload_time");
        int i1 = flowState + 97;
        flowCounter = i1 % 128;
        if (i1 % 2 != 0) {
            ((Object) null).hashCode();
        }
        return hasValue;
    }

    public static long getAdcsLastTrackNoUploadTime() {
        int i = 2 % 2;
        long value = new SharedSettings(AppContext.get(), "san_stats_settings").getLong("adcs_stats_last_track_noupload_time", 0L);
        int i1 = flowCounter + 81;
        flowState = i1 % 128;
        if (i1 % 2 != 0) {
            return value;
        }
        int length = ((Object[]) null).length;
        return value;
    }

    public static void setAdcsLastTrackNoUploadTime(long time) {
        int i = 2 % 2;
        new SharedSettings(AppContext.get(), "san_stats_settings").putLong("adcs_stats_last_track_noupload_time", time);
        int i1 = flowCounter + 27;
        flowState = i1 % 128;
    }

    public static long getAdcsLastSucceedTime(long defaultValue) {
        int i = 2 % 2;
        // Returns the caller's default until setAdcsLastSucceedTime has written the key.
        long value = new SharedSettings(AppContext.get(), "san_stats_settings").getLong("adcs_stats_last_succeed_time", defaultValue);
        int i1 = flowState + 121;
        flowCounter = i1 % 128;
        return value;
    }

    public static void setAdcsLastSucceedTime(long time) {
        int i = 2 % 2;
        new SharedSettings(AppContext.get(), "san_stats_settings").putLong("adcs_stats_last_succeed_time", time);
        int i1 = flowState + 43;
        flowCounter = i1 % 128;
        if (i1 % 2 != 0) {
            int length = ((Object[]) null).length;
        }
    }

    public static long getAdcsNoUploadDays(long defaultValue) {
        int i = 2 % 2;
        // After removeAdcsNoUploadDays, this falls back to the caller's default again; for
        // example, getAdcsNoUploadDays(3) then returns 3.
        long value = new SharedSettings(AppContext.get(), "san_stats_settings").getLong("adcs_stats_noupload_days", defaultValue);
        int i1 = flowState + 37;
        flowCounter = i1 % 128;
        return value;
    }

    public static void setAdcsNoUploadDays(long days) {
        int i = 2 % 2;
        new SharedSettings(AppContext.get(), "san_stats_settings").putLong("adcs_stats_noupload_days", days);
        int i1 = flowCounter + 27;
        flowState = i1 % 128;
    }

    public static void removeAdcsNoUploadDays() {
        int i = 2 % 2;
        new SharedSettings(AppContext.get(), "san_stats_settings").remove("adcs_stats_noupload_days");
        int i1 = flowCounter + 91;
        flowState = i1 % 128;
        if (i1 % 2 == 0) {
            int length = ((Object[]) null).length;
        }
    }

    public static boolean getGdprConsent(boolean defaultValue) {
        int i = 2 % 2;
        // Reads the named store that setGdprConsent writes second; calling applyGdprConsent alone
        // does not change what this returns.
        boolean value = new SharedSettings(AppContext.get(), "").getBoolean("gdpr_consent", defaultValue);
        int i1 = flowCounter + 11;
        flowState = i1 % 128;
        return value;
    }

    public static void setGdprConsent(boolean consent) {
        int i = 2 % 2;
        // Writes the flag first to the store of the single-argument SharedSettings constructor,
        // then to the named store, so both copies match once this returns.
        applyGdprConsent(consent);
        new SharedSettings(AppContext.get(), "").putBoolean("gdpr_consent", consent);
        int i1 = flowCounter + 83;
        flowState = i1 % 128;
    }

    public static void applyGdprConsent(boolean consent) {
        int i = 2 % 2;
        // Uses the constructor without a store name, which is a different store from the one
        // getGdprConsent reads.
        new SharedSettings(AppContext.get()).putBoolean("gdpr_consent", consent);
        int i1 = flowState + 85;
        flowCounter = i1 % 128;
    }

    public static void setAdSetting(String key, String value) {
        int i = 2 % 2;
        // Generic access to ad_settings by caller key; the same store also holds
        // layer_config_version, mads_priority, mads_offline_config, oaid and entries under decoded
        // keys, so a matching caller key overwrites one of those.
        new SharedSettings(AppContext.get(), "ad_settings").putString(key, value);
        int i1 = flowState + 93;
        flowCounter = i1 % 128;
        if (i1 % 2 != 0) {
            ((Object) null).hashCode();
        }
    }

    public static String getAdSetting(String key) {
        int i = 2 % 2;
        String value = new SharedSettings(AppContext.get(), "ad_settings").getString(key);
        int i1 = flowState + 27;
        flowCounter = i1 % 128;
        if (i1 % 2 != 0) {
            int i2 = 26 / 0;
        }
        return value;
    }

    public static void removeAdSetting(String key) {
        int i = 2 % 2;
        // Removes the caller's key from ad_settings, so a later getAdSetting for it falls back to
        // the one-argument getString result.
        new SharedSettings(AppContext.get(), "ad_settings").remove(key);
        int i1 = flowState + 119;
        flowCounter = i1 % 128;
    }

    public static String getLayerConfigVersion() {
        int i = 2 % 2;
        String adSetting = new SharedSettings(AppContext.get(), "ad_settings").getString("layer_config_version");
        int i1 = flowCounter + 9;
        flowState = i1 % 128;
        if (i1 % 2 != 0) {
            return adSetting;
        }
        ((Object) null).hashCode();
        return adSetting;
    }

    public static void setLayerConfigVersion(String version) {
        int i = 2 % 2;
        new SharedSettings(AppContext.get(), "ad_settings").putString("layer_config_version", version);
        int i1 = flowCounter + 55;
        flowState = i1 % 128;
    }

    public static void saveAppInfo(String pkgName, String pkgSign) {
        int i = 2 % 2;
        try {
            // Collects the package name, the signature and the current time in milliseconds into
            // one JSON object.
            JSONObject appInfo = new JSONObject();
            appInfo.put("pkgName", pkgName);
            appInfo.put("", pkgSign);
            appInfo.put("saveTime", System.currentTimeMillis());
            String appInfoJson = appInfo.toString();
            // TextUtils.indexOf returns -1 when the char is not found, so the shift is 128 - 1 =
            // 127; the same JSON text goes to ValueStore here and to ad_settings on the next line.
            ValueStore.save(decodeString(null, null, 128 + TextUtils.indexOf("", '0'), "").intern(), appInfoJson);
            // Keeps a second copy in ad_settings under a key decoded with a shift derived from
            // ImageFormat.getBitsPerPixel.
            new SharedSettings(AppContext.get(), "ad_settings").putString(decodeString(null, null, 126 - ImageFormat.getBitsPerPixel(0), "").intern(), appInfoJson);
        } catch (JSONException e) {
            return;
        }
        int i1 = flowState + 33;
        flowCounter = i1 % 128;
        int i2 = 2 % 2;
    }

    public static String getAdInfo() {
        int i = 2 % 2;
        // TextUtils.getTrimmedLength of an empty string is 0, so the shift is 127, the same
        // arguments resetAdInfo passes; both methods therefore work on one key.
        String value = new SharedSettings(AppContext.get(), "ad_settings").getString(decodeString(null, null, 127 + TextUtils.getTrimmedLength(""), "").intern());
        // TextUtils.isEmpty is true for null as well as for an empty string, so a missing key and
        // a cleared one both lead to the empty return.
        if (!TextUtils.isEmpty(value)) {
            int i1 = flowCounter + 3;
            flowState = i1 % 128;
            // Clears the stored value before returning it, so a second getAdInfo call returns
            // empty until the entry is written again.
            resetAdInfo();
            if (i1 % 2 == 0) {
                ((Object) null).hashCode();
            }
            return value;
        }
        int i1 = flowCounter + 125;
        flowState = i1 % 128;
        if (i1 % 2 == 0) {
            int length = ((Object[]) null).length;
        }
        return "";
    }

    public static void resetAdInfo() {
        int i = 2 % 2;
        // TextUtils.indexOf over the empty range 0 to 0 finds nothing and gives -1, so the shift
        // is 127, matching getAdInfo's key; the empty value written here makes the next getAdInfo
        // return empty.
        new SharedSettings(AppContext.get(), "ad_settings").putString(decodeString(null, null, 128 + TextUtils.indexOf("", '0', 0, 0), "").intern(), "");
        int i1 = flowState + 89;
        flowCounter = i1 % 128;
        if (i1 % 2 != 0) {
            int i2 = 18 / 0;
        }
    }

    public static String getPortalConfig(String name) {
        int i = 2 % 2;
        // The key is the name with _portal appended; name "x" reads x_portal from ad_az_settings.
        String value = new SharedSettings(AppContext.get(), "ad_az_settings").getString(name + "_portal");
        int i1 = flowCounter + 21;
        flowState = i1 % 128;
        return value;
    }

    public static void setMadsPriority(String priority) {
        int i = 2 % 2;
        new SharedSettings(AppContext.get(), "ad_settings").putString("mads_priority", priority);
        int i1 = flowState + 31;
        flowCounter = i1 % 128;
        if (i1 % 2 != 0) {
            int i2 = 81 / 0;
        }
    }

    public static void setMadsOfflineConfig(String config) {
        int i = 2 % 2;
        // Sets the cache before the store, so getMadsOfflineConfig returns the new value without
        // reading ad_settings.
        madsOfflineConfig = config;
        new SharedSettings(AppContext.get(), "ad_settings").putString("mads_offline_config", config);
        int i1 = flowState + 59;
        flowCounter = i1 % 128;
    }

    public static String getMadsOfflineConfig() {
        int i = 2 % 2;
        int i1 = flowState + 47;
        flowCounter = i1 % 128;
        if (i1 % 2 != 0) {
            ((Object) null).hashCode();
        }
        // Reads ad_settings only while the cache is null, that is, on the first call or after
        // setMadsOfflineConfig(null); a missing key yields "{}", which then stays cached.
        if (madsOfflineConfig == null) {
            madsOfflineConfig = new SharedSettings(AppContext.get(), "ad_settings").getString("mads_offline_config", "{}");
        }
        String config = madsOfflineConfig;
        int i2 = flowState + 119;
        flowCounter = i2 % 128;
        if (i2 % 2 != 0) {
            int length = ((Object[]) null).length;
        }
        return config;
    }

    public static void setOlCachedVastAd(String key, String vastAd) {
        int i = 2 % 2;
        // No separator is placed between prefix and key; key "7" stores under ol_cached_vast_ad7,
        // the same name getOlCachedVastAd builds.
        new SharedSettings(AppContext.get(), "ol_setting").putString("ol_cached_vast_ad" + key, vastAd);
        int i1 = flowCounter + 9;
        flowState = i1 % 128;
    }

    public static String getOlCachedVastAd(String key) {
        int i = 2 % 2;
        String vastAd = new SharedSettings(AppContext.get(), "ol_setting").getString("ol_cached_vast_ad" + key);
        int i1 = flowState + 49;
        flowCounter = i1 % 128;
        if (i1 % 2 != 0) {
            int length = ((Object[]) null).length;
        }
        return vastAd;
    }

    public static void setAdBackupUrl(String key, String backupUrl) {
        int i = 2 % 2;
        // Uses the caller's key as is in ad_backupUrl_setting.
        new SharedSettings(AppContext.get(), "ad_backupUrl_setting").putString(key, backupUrl);
        int i1 = flowCounter + 99;
        flowState = i1 % 128;
        if (i1 % 2 == 0) {
            int length = ((Object[]) null).length;
        }
    }

    public static boolean getCpiProtectKey(boolean defaultValue) {
        int i = 2 % 2;
        // Returns the caller's default until setCpiProtectKey has stored a flag in cpi_settings.
        boolean value = new SharedSettings(AppContext.get(), "cpi_settings").getBoolean("cpi_protect_key", defaultValue);
        int i1 = flowState + 61;
        flowCounter = i1 % 128;
        return value;
    }

    public static void setCpiProtectKey(boolean protect) {
        int i = 2 % 2;
        new SharedSettings(AppContext.get(), "cpi_settings").putBoolean("cpi_protect_key", protect);
        int i1 = flowCounter + 7;
        flowState = i1 % 128;
    }

    public static void setOaid(String oaid) {
        int i = 2 % 2;
        // oaid is kept in ad_settings, not in device_settings with the other identifiers.
        new SharedSettings(AppContext.get(), "ad_settings").putString("oaid", oaid);
        int i1 = flowState + 27;
        flowCounter = i1 % 128;
    }

    public static String getOaid() {
        int i = 2 % 2;
        String adSetting = new SharedSettings(AppContext.get(), "ad_settings").getString("oaid");
        int i1 = flowState + 9;
        flowCounter = i1 % 128;
        if (i1 % 2 != 0) {
            int i2 = 66 / 0;
        }
        return adSetting;
    }

    public static void setPkgNameSave(String pkgName) {
        int i = 2 % 2;
        // pkg_settings holds only this one key among the accessors here.
        new SharedSettings(AppContext.get(), "pkg_settings").putString("pkg_name_save", pkgName);
        int i1 = flowCounter + 11;
        flowState = i1 % 128;
    }

    public static String getPkgNameSave() {
        int i = 2 % 2;
        String value = new SharedSettings(AppContext.get(), "pkg_settings").getString("pkg_name_save");
        int i1 = flowCounter + 21;
        flowState = i1 % 128;
        return value;
    }

    public static String getAdSettingsDefault() {
        int i = 2 % 2;
        String adSetting = new SharedSettings(AppContext.get(), "ad_settings").getString("");
        int i1 = flowState + 93;
        flowCounter = i1 % 128;
        if (i1 % 2 != 0) {
            int length = ((Object[]) null).length;
        }
        return adSetting;
    }

    public static void setAdSettingsDefault(String value) {
        int i = 2 % 2;
        new SharedSettings(AppContext.get(), "ad_settings").putString("", value);
        int i1 = flowCounter + 47;
        flowState = i1 % 128;
        if (i1 % 2 == 0) {
            int length = ((Object[]) null).length;
        }
    }

    public static void setOwPingIntercept(String name, boolean intercept) {
        int i = 2 % 2;
        // The key is ow_ping_intercept_ followed by the name, so each name has its own flag.
        new SharedSettings(AppContext.get(), "ow_info_setting").putBoolean("ow_ping_intercept_" + name, intercept);
        int i1 = flowCounter + 19;
        flowState = i1 % 128;
        if (i1 % 2 == 0) {
            ((Object) null).hashCode();
        }
    }

    public static boolean getOwPingIntercept(String name) {
        int i = 2 % 2;
        // Any name never set reads false.
        boolean value = new SharedSettings(AppContext.get(), "ow_info_setting").getBoolean("ow_ping_intercept_" + name, false);
        int i1 = flowCounter + 31;
        flowState = i1 % 128;
        if (i1 % 2 == 0) {
            int i2 = 62 / 0;
        }
        return value;
    }

    public static String getOwInfo(String name) {
        int i = 2 % 2;
        // The key is a decoded prefix followed by the name; the shift mixes in
        // ViewConfiguration.getMaximumFlingVelocity shifted right by 16 bits.
        String value = new SharedSettings(AppContext.get(), "ow_info_setting").getString(decodeString(null, null, 127 - (ViewConfiguration.getMaximumFlingVelocity() >> 16), "").intern() + name);
        int i1 = flowCounter + 1;
        flowState = i1 % 128;
        return value;
    }

    public static void setOwInfo(@NonNull String name, String info) {
        int i = 2 % 2;
        // View.resolveSizeAndState(0, 0, 0) returns 0, so the shift here is 127.
        new SharedSettings(AppContext.get(), "ow_info_setting").putString(decodeString(null, null, 127 + View.resolveSizeAndState(0, 0, 0), "").intern() + name, info);
        int i1 = flowState + 47;
        flowCounter = i1 % 128;
    }

    // Reads the encoded input back to front and maps each entry through the character table.
    private static String decodeString(String encodedChars, int[] encodedInts, int shift, String encodedBytes) {
        // Any failure inside is caught and rethrown unchanged through sneakyThrow, including a
        // null input on the chosen path or an index outside charTable.
        try {
            // ISO-8859-1 maps chars 0 to 255 to one byte each, so there is one entry per
            // character; Java bytes are signed, so chars 128 to 255 become -128 to -1 before shift
            // is added.
            byte[] bytes = encodedBytes != null ? encodedBytes.getBytes("ISO-8859-1") : null;
            char[] chars = encodedChars != null ? encodedChars.toCharArray() : null;
            // DecodeState.length and DecodeState.index are shared static fields, so the lock keeps
            // concurrent decodes from overwriting each other's loop position.
            synchronized (DecodeState.lock) {
                char[] table = charTable;
                int offset = charOffset;
                // With both flags true as initialised, this byte path is taken, and the two later
                // paths run only if useBytes changes.
                if (useBytes) {
                    char[] result = new char[DecodeState.length = bytes.length];
                    DecodeState.index = 0;
                    while (DecodeState.index < DecodeState.length) {
                        // Output position k takes input position length-1-k, so the result comes
                        // out reversed; for a three-entry input, result[0] comes from bytes[2].
                        // Shift is added here but subtracted on the other two paths.
                        result[DecodeState.index] = (char) (table[bytes[DecodeState.length - 1 - DecodeState.index] + shift] - offset);
                        DecodeState.index++;
                    }
                    return new String(result);
                }
                if (useChars) {
                    // Dereferences chars.length at once, so a null encodedChars would throw here
                    // and be rethrown by the catch.
                    char[] result = new char[DecodeState.length = chars.length];
                    DecodeState.index = 0;
                    while (DecodeState.index < DecodeState.length) {
                        result[DecodeState.index] = (char) (table[chars[DecodeState.length - 1 - DecodeState.index] - shift] - offset);
                        DecodeState.index++;
                    }
                    return new String(result);
                }
                // Runs only when both flags are false; it reads encodedInts, which every call in
                // this class passes as null.
                char[] result = new char[DecodeState.length = encodedInts.length];
                DecodeState.index = 0;
                while (DecodeState.index < DecodeState.length) {
                    result[DecodeState.index] = (char) (table[encodedInts[DecodeState.length - 1 - DecodeState.index] - shift] - offset);
                    DecodeState.index++;
                }
                return new String(result);
            }
        } catch (Throwable thrown) {
            // The declared return type lets the compiler treat this call as the end of the method.
            throw sneakyThrow(thrown);
        }
    }

    /**
     * T is inferred as RuntimeException at the call, so checked exceptions such as
     * UnsupportedEncodingException leave without a throws clause; the cast is unchecked and
     * erased, so the original object is thrown.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
