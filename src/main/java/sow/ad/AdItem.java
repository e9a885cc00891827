/*
 * Turns one ad entry from a JSON object into public fields: three tracking-URL lists, an action
 * type, a download page URL and a nested product record. The constructor copies each tracking
 * array into a new list. It parses product_info (read as a string) into ProductInfo and
 * action_tracker into ActionTracker, and builds an AppInfo from app_info without keeping it. The
 * getters return product fields, or an empty string when no product was parsed, and each call
 * steps the shared static counters flagA and flagB. The two private helpers derive field keys,
 * each holding its own lock while it works on shared static state.
 */
package sow.ad;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.ViewConfiguration;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import sow.cipher.CipherState;
import sow.cipher.DecodeState;

/**
 * 广告数据模型
 */
public class AdItem implements Serializable {

    public int code;

    /**
     * 原始json数据
     */
    public String rawJson;
    /**
     * From "action_type" via optInt, so 0 when the key is missing or not numeric.
     */
    public int actionType;
    /**
     * 下载页面url
     */
    public String gpUrl;

    /**
     * Value stored under a key that decode builds at runtime; optString gives an empty string when
     * that key is absent.
     */
    public String encodedField;

    /**
     * Neither constructor fills this or the next three fields; callers set them directly.
     */
    public String adInfo;

    public String adSize;

    public String minIntervalToStart;
    public String minIntervalToReturn;

    /**
     * 展示上报地址
     */
    public List<String> impTrackUrls;
    /**
     * 点击上报地址
     */
    public List<String> clickTrackUrls;
    /**
     * 效果Track上报
     */
    public List<String> effectTrackUrls;

    /**
     * The product_info value as text, kept alongside the parsed product.
     */
    public String productInfoJson;
    /**
     * Stays null when product_info is missing, empty or not valid JSON; the getters then return an
     * empty string.
     */
    public ProductInfo product;
    /**
     * Null unless the input has an action_tracker key.
     */
    public ActionTracker actionTracker;

    public AdItem() {

    }

    /**
     * A null json leaves every field at its default. JSONException escapes when app_info or
     * action_tracker is present but not a JSON object.
     */
    public AdItem(JSONObject json) throws JSONException {
        if (json != null) {

            rawJson = json.toString();
            code = json.optInt("");
            gpUrl = json.optString("gp_url");

            // getThreadPriority returns a niceness in -20..19, so priority + 20 lies in 0..39 and
            // >> 6 gives 0; for example a priority of 0 gives 20 >> 6 = 0, so shift is 4.
            int shift = 4 - (android.os.Process.getThreadPriority(0) + 20 >> 6);
            long elapsedCpuTime = android.os.Process.getElapsedCpuTime();
            // A positive elapsed CPU time makes len 13 - 1 = 12, and resolveOpacity(0, 0) returns
            // 0, so num is 262. The key is interned so repeated parses share one string.
            encodedField = json.optString(decode(shift,
                    false, 13 - (elapsedCpuTime < 0L ? -1 : (elapsedCpuTime == 0L ? 0 : 1)), 262 + Drawable.resolveOpacity(0, 0), "").intern());

            // The list is created only when the value is a JSON array; otherwise impTrackUrls
            // stays null rather than empty. The next two blocks follow the same rule.
            if (json.has("imp_track_urls")) {
                JSONArray array = json.optJSONArray("imp_track_urls");
                if (array != null) {
                    impTrackUrls = new ArrayList<>();
                    for (int i = 0; i < array.length(); i++) {
                        String url = array.optString(i);
                        impTrackUrls.add(url);
                    }
                }
            }
            if (json.has("click_track_urls")) {
                JSONArray array = json.optJSONArray("click_track_urls");
                if (array != null) {
                    clickTrackUrls = new ArrayList<>();
                    for (int i = 0; i < array.length(); i++) {
                        String url = array.optString(i);
                        clickTrackUrls.add(url);
                    }
                }
            }
            if (json.has("effect_track_urls")) {
                JSONArray array = json.optJSONArray("effect_track_urls");
                if (array != null) {
                    effectTrackUrls = new ArrayList<>();
                    for (int i = 0; i < array.length(); i++) {
                        String url = array.optString(i);
                        effectTrackUrls.add(url);
                    }
                }
            }

            json.optString("view_id");
            actionType = json.optInt("action_type");
            if (json.has("app_info")) {
                // getJSONObject throws if app_info is not an object, which ends the constructor
                // with only the earlier fields set.
                JSONObject object = json.getJSONObject("app_info");
                new AppInfo(object);
            }
            if (json.has("product_info")) {
                // optString also accepts a nested object, returning its JSON text, so product_info
                // can arrive either as an object or as a string holding JSON.
                productInfoJson = json.optString("product_info");
                if (!TextUtils.isEmpty(productInfoJson)) {
                    try {
                        JSONObject object = new JSONObject(productInfoJson);
                        product = new ProductInfo(object);
                    } catch (JSONException e) {
                        // product_info that is not valid JSON is ignored
                    }
                }
            }
            if (json.has("action_tracker")) {
                // Throws JSONException when action_tracker is not an object.
                JSONObject object = json.getJSONObject("action_tracker");
                actionTracker = new ActionTracker(object);
            }
        }
    }

    // flagB always stays odd and flagA even, so the branches that throw are never taken
    public String getExtra() {
        // flagB starts at 1, so check is 62, flagA becomes 62 and no exception is thrown. The
        // later steps keep flagA even.
        int check = flagB + 61;
        flagA = check % 128;
        if (check % 2 != 0) {
            throw new NullPointerException();
        }
        if (product == null) {
            return "";
        }
        check = flagB + 19;
        flagA = check % 128;
        String extra = product.extra;
        if (check % 2 != 0) {
            throw new NullPointerException();
        }
        check = flagB + 27;
        flagA = check % 128;
        return extra;
    }

    /**
     * Returns product.packageName, or an empty string without a product. With flagA at 0, check is
     * 33 and flagB becomes 33, keeping flagB odd for the other getters.
     */
    public String getPackageName() {
        int check = flagA + 33;
        flagB = check % 128;
        if (check % 2 == 0) {
            throw new NullPointerException();
        }
        String packageName;
        if (product == null) {
            packageName = "";
        } else {
            check = flagB + 123;
            flagA = check % 128;
            packageName = product.packageName;
            if (check % 2 != 0) {
                throw new NullPointerException();
            }
        }
        check = flagA + 49;
        flagB = check % 128;
        if (check % 2 == 0) {
            throw new NullPointerException();
        }
        return packageName;
    }

    /**
     * Returns product.appLogo, or an empty string when product is null, and steps flagA and flagB
     * as the other getters do.
     */
    public String getAppLogo() {
        int check = flagB + 3;
        flagA = check % 128;
        if (check % 2 != 0) {
            throw new NullPointerException();
        }
        String appLogo = product == null ? "" : product.appLogo;
        check = flagA + 121;
        flagB = check % 128;
        if (check % 2 == 0) {
            throw new NullPointerException();
        }
        return appLogo;
    }

    /**
     * Product details read from the product_info JSON. Missing string keys become empty strings,
     * and a missing app_size becomes 0.
     */
    public static class ProductInfo implements Serializable {

        public String packageName;
        public String appName;
        public String versionCode;
        public String versionName;
        public long appSize;
        public String appLogo;
        public String extra;

        /**
         * decrypt works on a clone, so transformKeys changes only the per-call copy and this array
         * stays the same for the next call.
         */
        private static int[] keys = {};

        public ProductInfo() {

        }

        public ProductInfo(JSONObject json) {
            packageName = json.optString("packagename");
            appName = json.optString("appname");
            json.optString("apk_url");
            appLogo = json.optString("applogo");
            versionName = json.optString("app_version_name");
            versionCode = json.optString("app_version_code");
            appSize = json.optLong("app_size");
            json.optString(decrypt(new int[]{}, 20 + (ViewConfiguration.getKeyRepeatDelay() >> 16)).intern());
            extra = json.optString("");
        }

        /**
         * Decrypts packed int blocks with a 16-round Feistel cipher and returns the first endInd chars.
         */
        private static String decrypt(int[] data, int endInd) {
            String result;
            // CipherState keeps its index and halves in static fields, so the lock stops two
            // concurrent calls from overwriting each other's block state.
            synchronized (CipherState.lock) {
                char[] c = new char[4];
                // Each int yields two chars, so the output is twice the input length.
                char[] mingwen = new char[data.length << 1];
                int[] newKeys = (int[]) keys.clone();

                CipherState.index = 0;
                // Each pass consumes two ints as one 64-bit block, so data must have an even
                // length or data[index + 1] runs past the end.
                while (CipherState.index < data.length) {
                    c[0] = (char) (data[CipherState.index] >> 16);
                    c[1] = (char) (data[CipherState.index]);
                    c[2] = (char) (data[CipherState.index + 1] >> 16);
                    c[3] = (char) (data[CipherState.index + 1]);

                    // The high and low chars of each int are rejoined into the 32-bit left and
                    // right halves.
                    CipherState.left = (c[0] << 16) + c[1];
                    CipherState.right = (c[2] << 16) + c[3];

                    // transformKeys runs once before and once after every block, always on the
                    // per-call copy.
                    CipherState.transformKeys(newKeys);

                    //Feistel permutation
                    for (int round = 0; round < 16; round++) {
                        // Each round XORs left with round key 0..15, XORs right with roundFunction
                        // of that left value, then swaps the halves.
                        CipherState.right = CipherState.roundFunction(CipherState.left ^= newKeys[round])
                                ^ CipherState.right;
                        int swap = CipherState.left;
                        CipherState.left = CipherState.right;
                        CipherState.right = swap;
                    }

                    // Undoes the last round's swap, then mixes in keys 16 and 17, so newKeys must
                    // hold at least 18 entries.
                    int swap = CipherState.left;
                    CipherState.left = CipherState.right;
                    CipherState.right = swap;

                    CipherState.right = swap ^ newKeys[16];
                    CipherState.left ^= newKeys[17];

                    int[] ints = {CipherState.left, CipherState.right};
                    c[0] = (char) (CipherState.left >>> 16);
                    c[1] = (char) CipherState.left;
                    c[2] = (char) (CipherState.right >>> 16);
                    c[3] = (char) CipherState.right;

                    CipherState.transformKeys(newKeys);

                    // Writes the block's four chars at 2 * index, which is where the two source
                    // ints map in the output.
                    mingwen[CipherState.index << 1] = c[0];
                    mingwen[(CipherState.index << 1) + 1] = c[1];
                    mingwen[(CipherState.index << 1) + 2] = c[2];
                    mingwen[(CipherState.index << 1) + 3] = c[3];
                    CipherState.index += 2;
                }

                // endInd must not exceed 2 * data.length.
                result = new String(mingwen, 0, endInd);
            }
            return result;
        }
    }

    /**
     * Unlike AdItem's lists, each list here is created whenever its key is present, so a non-array
     * value gives an empty list instead of null.
     */
    public static class ActionTracker implements Serializable {
        public List<String> adshonorTracker;
        public List<String> advertiserTracker;

        public ActionTracker(JSONObject json) {
            if (json == null) {
                return;
            }

            if (json.has("adshonor_tracker")) {
                adshonorTracker = new ArrayList<>();
                JSONArray array = json.optJSONArray("adshonor_tracker");
                if (array != null) {
                    for (int i = 0; i < array.length(); i++) {
                        String url = array.optString(i);
                        adshonorTracker.add(url);
                    }
                }
            }

            if (json.has("advertiser_tracker")) {
                advertiserTracker = new ArrayList<>();
                JSONArray array = json.optJSONArray("advertiser_tracker");
                if (array != null) {
                    for (int i = 0; i < array.length(); i++) {
                        String url = array.optString(i);
                        advertiserTracker.add(url);
                    }
                }
            }
        }
    }

    /**
     * Of the keys read here, only app_titles is stored.
     */
    public static class AppInfo implements Serializable {
        public List<String> appTitles;

        public AppInfo(JSONObject json) {
            json.optString("app_package_name");
            json.optString("referrer");
            json.optInt("need_anti_hijack");
            json.optString("anti_hijack");
            if (json.has("app_titles")) {
                appTitles = new ArrayList<>();
                JSONArray array = json.optJSONArray("app_titles");
                if (array != null) {
                    for (int i = 0; i < array.length(); i++) {
                        String url = array.optString(i);
                        appTitles.add(url);
                    }
                }
            }
        }
    }

    /**
     * decode subtracts offset from every char. flagA starts even and flagB odd, and the getters
     * preserve those parities.
     */
    private static int offset = 155, flagA = 0, flagB = 1;

    /**
     * Shifts each char by (num - offset), optionally rotates left by index and reverses.
     */
    private static String decode(int index, boolean needReverse, int len, int num, String str) {
        char[] chars = str != null ? str.toCharArray() : null;
        String result;
        // DecodeState holds its index, current char and shift in static fields, so they are only
        // touched under this lock.
        synchronized (DecodeState.lock) {
            // Reads the first len chars of str, so str must have at least len chars.
            int i = len;
            char[] decoded = new char[i];
            DecodeState.index = 0;
            while (DecodeState.index < i) {
                DecodeState.current = chars[DecodeState.index];
                // With num 262 and offset 155, each char rises by 107, and the char cast wraps the
                // value modulo 65536.
                decoded[DecodeState.index] = (char) (DecodeState.current + num);
                decoded[DecodeState.index] = (char) (decoded[DecodeState.index] - offset);
                DecodeState.index++;
            }
            // Rotates left by index. With len 12 and index 4, chars 4..11 move to the front and
            // chars 0..3 go to the end. index must not exceed len.
            if (index > 0) {
                DecodeState.shift = index;
                char[] copy = new char[i];
                System.arraycopy(decoded, 0, copy, 0, i);
                System.arraycopy(copy, 0, decoded, i - DecodeState.shift, DecodeState.shift);
                System.arraycopy(copy, DecodeState.shift, decoded, 0, i - DecodeState.shift);
            }
            // Reverses the chars after any rotation, so the rotation is applied first.
            if (needReverse) {
                char[] reversed = new char[i];
                DecodeState.index = 0;
                while (DecodeState.index < i) {
                    reversed[DecodeState.index] = decoded[(i - DecodeState.index) - 1];
                    DecodeState.index++;
                }
                decoded = reversed;
            }
            result = new String(decoded);
        }
        return result;
    }

}
