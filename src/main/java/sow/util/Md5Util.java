/*
 * Hashes a string with MD5 and renders the digest as lowercase hex, two characters per byte.
 */
package sow.util;

import android.text.TextUtils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5工具类
 */
@SuppressWarnings("ALL")
public class Md5Util {

    /**
     * MD5加密，返回小写十六进制字符串；输入为空或算法不可用时返回空串
     */
    public static String md5(String str) {
        if (TextUtils.isEmpty(str)) {
            return "";
        }
        String encrypt = "";
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            // getBytes encodes with the platform default charset.
            byte[] bytes = md.digest(str.getBytes());
            for (byte b : bytes) {
                // Masking with 0xFF maps negative bytes to 0..255, and single digits get a leading
                // zero, so byte -1 gives ff and byte 10 gives 0a.
                String hex = Integer.toHexString(b & 0xFF);
                if (hex.length() == 1) {
                    encrypt += "0" + hex;
                } else {
                    encrypt += hex;
                }
            }
        } catch (NoSuchAlgorithmException e) {
            return "";
        }
        return encrypt;
    }
}
