/*
 * Derives a hex MD5 identifier from a numeric id combined with app, device and BeylaIdManager
 * identifiers. encodeId hashes the seed once with a fixed salt, then uses the id's decimal digits
 * to pick characters from that hash as the salt for a second hash of the same seed.
 */
package sow.utils;

import android.text.TextUtils;

import java.security.MessageDigest;

public class HashUtils {
    /**
     * Digits are taken least significant first, so id 123 picks prefix characters 3, 2, 1. An id
     * of 0 gives an empty salt. Ids must be non-negative, because a negative remainder makes
     * charAt throw.
     */
    public static String encodeId(long id) {
        String seedStr = buildSeed(id);
        String prefix = md5Hex(seedStr, "Puma");

        StringBuilder chars = new StringBuilder();
        long tp = id;
        while (tp != 0) {
            int index = (int) (tp % 10);
            chars.append(prefix.charAt(index));
            tp /= 10;
        }

        return md5Hex(seedStr, chars.toString());
    }

    /**
     * The parts are joined without separators, so the seed changes whenever any of the identifiers
     * changes.
     */
    public static String buildSeed(long id) {
        return sow.common.AppInfo.getAppId(sow.offerwall.AppContext.get()) +
                sow.util.DeviceHelper.getDeviceId(sow.offerwall.AppContext.get()) +
                sow.util.BeylaIdManager.getBeylaId() +
                id;
    }

    /**
     * Appends salt to data, hashes the bytes in the default charset, and returns 32 lowercase hex
     * characters. Null or empty data returns an empty string, and so does any failure during
     * hashing.
     */
    public static String md5Hex(String data, String salt) {
        if (TextUtils.isEmpty(data)) return "";

        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            data = data + salt;
            byte[] digest = md.digest(data.getBytes());
            StringBuilder sb = new StringBuilder();
            String strTemp = null;
            for (byte value : digest) {
                strTemp = Integer.toHexString((value & 0xFF));
                if (strTemp.length() == 1) {
                    strTemp = "0" + strTemp;
                }
                sb.append(strTemp);
            }
            return sb.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return "";
    }
}
