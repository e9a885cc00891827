package sow.util;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class HashUtils {
    public static volatile MessageDigest md5Digest;

    public static synchronized MessageDigest getMd5Digest() {
        if (md5Digest == null) {
            Class<HashUtils> cls = HashUtils.class;
            synchronized (cls) {
                if (md5Digest == null) {
                    try {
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
                digest = (MessageDigest) digest.clone();
            } catch (Exception e) {
                sow.log.Logger.debug("HashUtils", e.toString());
            }
        }
        return digest;
    }

    public static byte[] md5(byte[] bArr) {
        if (bArr == null) {
            return null;
        }
        MessageDigest digest = newMd5Digest();
        if (digest == null) {
            return null;
        }
        digest.update(bArr);
        return digest.digest();
    }

    public static String md5Hex(String str) {
        if (str == null) {
            return null;
        }
        try {
            return sow.utils.FormatUtils.bytesToHex(md5(str.getBytes("UTF-8")));
        } catch (UnsupportedEncodingException e) {
            sow.log.Logger.error("HashUtils", e.getMessage(), e);
            return null;
        }
    }
}
