/*
 * Builds a request signature. The values of a fixed list of keys are joined in list order, the
 * request path is appended, and that text plus a fixed salt is MD5-hashed into lowercase hex.
 */
package sow.util;

import android.text.TextUtils;

import java.security.MessageDigest;

import org.json.JSONException;
import org.json.JSONObject;

public class LambdaUtil {
    /**
     * The signature depends on this exact order, so reordering or adding keys changes every
     * signature. Keys absent from params are skipped, with no separator.
     */
    public static final String[] SIGN_KEYS = {"app_ver", "gaid", "beyla_id", "user_id", "app_pkg", "ts"};

    public static String sign(String path, JSONObject params) {
        String lambdaSrc = getLambdaSrc(params);
        StringBuilder sb = new StringBuilder();
        sb.append(lambdaSrc);
        sb.append(path);
        sow.log.Logger.debug("LambdaUtil", "lambdaSrc = " + sb.toString());
        return md5Hex(sb.toString(), "SIGN_SALT_PLACEHOLDER");
    }

    public static String getLambdaSrc(JSONObject params) {
        StringBuilder sb = new StringBuilder();
        try {
            int i = 0;
            while (true) {
                String[] strArr = SIGN_KEYS;
                if (i >= strArr.length) {
                    break;
                }
                String key = strArr[i];
                if (params.has(key)) {
                    // Each value is appended in its string form with no delimiter, e.g.
                    // {"app_ver":12,"ts":1000} gives "121000".
                    sb.append(params.get(key));
                }
                i++;
            }
        } catch (JSONException e) {
            sow.log.Logger.debug("LambdaUtil", "#lambdaSrc exception = " + e.getMessage());
        }
        return sb.toString();
    }

    public static String md5Hex(String data, String salt) {
        if (TextUtils.isEmpty(data)) {
            return "";
        }
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest((data + salt).getBytes());
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // Masking with 255 makes the byte unsigned and a one-digit result gets a leading
                // zero, so every byte becomes exactly two hex characters, e.g. 0x0a becomes "0a".
                String hexString = Integer.toHexString(b & 255);
                if (hexString.length() == 1) {
                    hexString = "0" + hexString;
                }
                sb.append(hexString);
            }
            return sb.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }
}
