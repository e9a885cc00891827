/*
 * Computes MD5 digests by keeping one lazily created MessageDigest as a prototype and handing each
 * caller a clone of it. If cloning throws, the shared instance itself is returned. md5 and md5Hex
 * return null for null input or when MD5 cannot be obtained. md5Hex encodes the text as UTF-8 and
 * turns the digest bytes into hex.
 */
package sow.util;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class HashUtils {
    public static volatile MessageDigest md5Digest;

    public static synchronized MessageDigest getMd5Digest() {
        if (md5Digest == null) {
            synchronized (HashUtils.class) {
                if (md5Digest == null) {
                    try {
                        // If the algorithm is unavailable the field stays null, so a later call
                        // tries again.
                        md5Digest = MessageDigest.getInstance("MD5");
                    } catch (NoSuchAlgorithmException e) {
                        sow.log.Logger.error("HashUtils", e.getMessage(), e);
                    }
                }
            }
        }
        return md5Digest;
    }

    public static MessageDigest newMd5Digest() {
        MessageDigest digest = getMd5Digest();
        if (digest != null) {
            try {
                // The shared instance serves only as a prototype; updating it directly would mix
                // the input of concurrent callers.
                digest = (MessageDigest) digest.clone();
            } catch (Exception e) {
                sow.log.Logger.debug("HashUtils", e.toString());
            }
        }
        return digest;
    }

    public static byte[] md5(byte[] bytes) {
        if (bytes == null) {
            return null;
        }
        MessageDigest digest = newMd5Digest();
        if (digest == null) {
            return null;
        }
        digest.update(bytes);
        return digest.digest();
    }

    public static String md5Hex(String text) {
        if (text == null) {
            return null;
        }
        try {
            return sow.utils.FormatUtils.bytesToHex(md5(text.getBytes("UTF-8")));
        } catch (UnsupportedEncodingException e) {
            sow.log.Logger.error("HashUtils", e.getMessage(), e);
            return null;
        }
    }
}
