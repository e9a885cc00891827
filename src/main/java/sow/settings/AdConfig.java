/*
 * Reads ad-related switches from JSON strings held in cloud config, fetching each by key with the
 * app context and parsing it again on every call. When a value is empty, lacks the field or fails
 * to parse, the method falls back to a fixed default. The static initializer fills packageNames
 * with two fixed package names plus the entries from a config whose key comes from decodeString.
 * For that reason initEncodedData must set up the table first. decodeString works through shared
 * DecoderState fields under its lock.
 */
package sow.settings;

import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import sow.offerwall.AppContext;
import sow.manager.CloudConfig;
import sow.decoder.DecoderState;
import sow.log.Logger;

public class AdConfig {
    /**
     * Filled once during class loading; this class never refills it. A name that appears both
     * among the fixed entries and in the config is held twice, since only the set returned by
     * getOperatePackages drops duplicates.
     */
    public static List<String> packageNames = new ArrayList<>();
    private static int decodeOffset;
    private static int decodeKey;
    private static int decodeMask;
    private static byte[] encodedBytes;
    private static short[] encodedShorts;

    // Decodes a string from the encoded table, walking it backwards from the computed start index.
    private static String decodeString(int offset, int charBase, int lengthSeed, byte xorKey, short addend) {
        String result;
        // The whole decode runs under DecoderState.lock because index, key, current, previous and
        // counter are shared static fields that concurrent calls would otherwise interleave.
        synchronized(DecoderState.lock) {
            StringBuilder builder = new StringBuilder();
            int length = lengthSeed + decodeKey;
            // A computed length of exactly -1 means the real length is stored in the table at
            // offset plus decodeOffset. lengthFromTable then shifts the start index up by one so
            // that this slot is never read as a character.
            int lengthFromTable = length == -1 ? 1 : 0;
            if(lengthFromTable != 0) {
                if(encodedBytes != null) {
                    length = (byte)(encodedBytes[offset + decodeOffset] + decodeKey);
                }
                else {
                    length = (short)(encodedShorts[offset + decodeOffset] + decodeKey);
                }
            }

            // A length of zero or less yields an empty string.
            if(length > 0) {
                // The first character is decodeMask plus charBase. Each later one is the previous
                // character plus the table entry after adding addend and xoring with the key, read
                // downward. For example, with length 3 and no stored length, the entries at
                // offset+decodeOffset+1 and then offset+decodeOffset are read.
                DecoderState.index = offset + length - 2 + decodeOffset + lengthFromTable;
                DecoderState.key = xorKey;
                DecoderState.current = ((char)(decodeMask + charBase));
                builder.append(DecoderState.current);
                DecoderState.previous = DecoderState.current;
                for(DecoderState.counter = 1; DecoderState.counter < length; ++DecoderState.counter) {
                    if(encodedBytes != null) {
                        byte encoded = encodedBytes[DecoderState.index--];
                        DecoderState.current = ((char)(DecoderState.previous + (((byte)(encoded + addend)) ^ DecoderState.key)));
                    }
                    else {
                        int encoded = encodedShorts[DecoderState.index--];
                        DecoderState.current = ((char)(DecoderState.previous + (((short)(encoded + addend)) ^ ((short)DecoderState.key))));
                    }

                    builder.append(DecoderState.current);
                    DecoderState.previous = DecoderState.current;
                }
            }

            result = builder.toString();
        }

        return result;
    }

    /**
     * Must run before any decodeString call, which is why the static block calls it first.
     */
    static void initEncodedData() {
        decodeKey = 86;
        decodeMask = -1447294785;
        decodeOffset = -1047282003;
        encodedBytes = new byte[]{-89, 72, 71, -77, 75, -76, -89, 64, 79, -69, -78, 93, -76, -89, 91, -73, -94, 70, 77, 73, -94, 0};
    }

    static {
        initEncodedData();
        packageNames.add("com.ss.android.ugc.trill");
        packageNames.add("com.zhiliaoapp.musically");
        // Runs a config lookup during class loading; any failure inside only leaves the config
        // entries out, because getOperatePackages catches its exceptions.
        packageNames.addAll(AdConfig.getOperatePackages());
    }

    public AdConfig() {
        super();
    }

    public static boolean isTypeOne() {
        boolean matches = true;
        // Only "1", "2" and "3" match the three checks, so the default "0" makes all of them
        // false.
        if(!TextUtils.equals(getMarketJumpMode(), "1")) {
            matches = false;
        }

        return matches;
    }

    public static boolean isTypeTwo() {
        boolean matches = true;
        if(!TextUtils.equals(AdConfig.getMarketJumpMode(), "2")) {
            matches = false;
        }

        return matches;
    }

    public static boolean isTypeThree() {
        boolean matches = true;
        if(!TextUtils.equals(AdConfig.getMarketJumpMode(), "3")) {
            matches = false;
        }

        return matches;
    }

    public static String getMarketJumpMode() {
        try {
            String config = CloudConfig.getString(AppContext.get(), "market_jump_config");
            if(!TextUtils.isEmpty(config)) {
                // A config without a mode field also gives "0", indistinguishable from a missing
                // config.
                return new JSONObject(config).optString("mode", "0");
            }
        }
        catch(Exception e) {
            Logger.error("Config.AZOpen", "#getMarketJumpMode" + e.getMessage());
        }

        return "0";
    }

    public static int getStartType() {
        try {
            // Shares its config key with isApkOperateEnabled; start_type falls back to 2.
            String config = CloudConfig.getString(AppContext.get(), "ad_apk_operate_config");
            if(!TextUtils.isEmpty(config)) {
                return new JSONObject(config).optInt("start_type", 2);
            }
        }
        catch(Exception ignored) {
        }

        return 2;
    }

    public static boolean isApkOperateEnabled() {
        boolean defaultValue = true;
        try {
            String config = CloudConfig.getString(AppContext.get(), "ad_apk_operate_config");
            if(!TextUtils.isEmpty(config)) {
                // Enabled unless the config sets enable to false.
                return new JSONObject(config).optBoolean("enable", defaultValue);
            }
        }
        catch(Exception ignored) {
            return defaultValue;
        }

        return defaultValue;
    }

    public static HashSet<String> getOperatePackages() {
        HashSet<String> packages = new HashSet<String>();
        try {
            // The config key is the string decodeString produces from arguments built with
            // platform calls.
            String config = CloudConfig.getString(AppContext.get(), decodeString(1047282003 - View.MeasureSpec.makeMeasureSpec(0, 0), 1447294882 + View.MeasureSpec.getMode(0), -64 + View.combineMeasuredStates(0, 0), ((byte)((KeyEvent.getMaxKeyCode() >> 16) + 182)), ((short)KeyEvent.normalizeMetaState(0))).intern());
            if(TextUtils.isEmpty(config)) {
                return packages;
            }

            JSONObject json = new JSONObject(config);
            if(!json.has("pkgs")) {
                return packages;
            }

            JSONArray array = json.optJSONArray("pkgs");
            if(array == null) {
                return packages;
            }

            // If getString fails partway through, the names already added stay in the returned
            // set.
            int i = 0;
            for(int count = array.length(); i < count; ++i) {
                packages.add(array.getString(i));
            }
        }
        catch(Exception ignored) {
        }

        return packages;
    }

    public static boolean isAdsShownStatsEnabled() {
        boolean defaultValue = true;
        try {
            // Same rule as isApkOperateEnabled: true unless the config sets enable to false.
            String config = CloudConfig.getString(AppContext.get(), "ads_shown_stats_config");
            if(!TextUtils.isEmpty(config)) {
                return new JSONObject(config).optBoolean("enable", defaultValue);
            }

            return defaultValue;
        }
        catch(Exception ignored) {
        }

        return defaultValue;
    }

}
