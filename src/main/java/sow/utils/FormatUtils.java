/*
 * Builds display strings: random alphanumeric tokens, byte sizes scaled by 1024 into B, KB, MB or
 * GB, and zero-padded lowercase hex. formatSize joins the number and unit returned by
 * formatSizeParts, bytesToHex builds on byteToHex, and byteToHex pads its output with leftPad.
 */
package sow.utils;

import android.util.Pair;

import java.text.DecimalFormat;
import java.util.Random;

import sow.util.StringUtils;

/**
 * Formats number.
 */
public final class FormatUtils {

    private static final DecimalFormat sDecimalFormat = new DecimalFormat("0.#");

    /**
     * Each character is drawn from 62 letters and digits. A length of zero or less yields an empty
     * string.
     */
    public static String randomString(int length) {
        String chars = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
        Random random = new Random();
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < length; i++) {
            int number = random.nextInt(62);
            sb.append(chars.charAt(number));
        }

        return sb.toString();
    }

    /**
     * Format a byte size to string.
     *
     * @param size size in bytes
     * @return string
     */
    public static String formatSize(long size) {
        Pair<String, String> info = formatSizeParts(size);
        return info.first + info.second;
    }

    /**
     * Divides by 1024 until the value is below 1024 and picks the unit from the number of
     * divisions. For example, 1536 bytes becomes 1.5, formatted with %.0f and unit KB, while 1023
     * stays "1023" with B. Negative sizes, and sizes of 1024^4 or more, print the raw byte count
     * with unit B.
     */
    public static Pair<String, String> formatSizeParts(long size) {
        String userSize = "";//$NON-NLS-1$
        int divCount = 0;

        double fileSize = (double) size;
        while (true) {
            if (fileSize >= 1024) {
                divCount++;
                fileSize = fileSize / 1024;
            } else {
                break;
            }
        }
        String unit = "";//$NON-NLS-1$
        switch (divCount) {
            case 0:
                unit = "B";//$NON-NLS-1$
                userSize = size + "";//$NON-NLS-1$
                break;
            case 1:
                unit = "KB";//$NON-NLS-1$
                userSize = StringUtils.format("%.0f", new Object[]{fileSize});//$NON-NLS-1$
                break;
            case 2:
                unit = "MB";//$NON-NLS-1$
                userSize = StringUtils.format("%.0f", new Object[]{fileSize});//$NON-NLS-1$
                break;
            case 3:
                unit = "GB";//$NON-NLS-1$
                userSize = StringUtils.format("%.0f", new Object[]{fileSize});//$NON-NLS-1$
                break;
            default:
                unit = "B";//$NON-NLS-1$
                userSize = size + "";//$NON-NLS-1$
                break;
        }
        return Pair.create(userSize, unit);
    }

    /**
     * Prepends padChar until the length reaches size. A longer string comes back unchanged, and
     * null counts as empty, so leftPad(null, 2, '0') returns "00".
     */
    public static String leftPad(String str, int size, char padChar) {
        StringBuilder sb = new StringBuilder();
        for (int l = (null == str) ? 0 : str.length(); l < size; l++) {
            sb.append(padChar);
        }
        if (null != str) sb.append(str);
        return sb.toString();
    }

    public static String byteToHex(byte b) {
        int num = b;
        // Adding 256 maps negative bytes into 0 to 255, so -1 becomes 255 and prints "ff". Padding
        // keeps single digits two wide, so 10 prints "0a".
        if (num < 0) num += 256;
        return leftPad(Integer.toHexString(num), 2, '0');
    }

    public static String bytesToHex(byte[] bs) {
        // Null input returns null, while an empty array returns an empty string.
        if (null == bs) return null;

        StringBuilder sb = new StringBuilder();
        for (byte b : bs) {
            sb.append(byteToHex(b));
        }
        return sb.toString();
    }
}
