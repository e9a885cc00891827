package sow.util;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

public class AdKeyUtils {

    public static Map<String, String> cache = new HashMap<>();

    /**
     * Remove the suffix after "_" when the key has exactly two parts.
     *
     * 当key恰好分为两段时，移除"_"后的后缀。
     */
    public static String stripSuffix(String key) {
        if (TextUtils.isEmpty(key)) {
            return key;
        }

        // For example, "abc_1" gives "abc", while "a_b_c" and "abc" are returned unchanged.
        String[] extras = key.split("_");
        if (extras.length == 2) {
            return extras[0];
        } else {
            return key;
        }
    }
}
