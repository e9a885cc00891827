/*
 * String helpers for random identifiers, byte conversion, locale-fixed casing and formatting, and
 * compact display of amounts with K/M/B/T suffixes. The two number formatters differ: formatNumber
 * takes any parseable double and falls back to "Free", while formatNumberOneDecimal takes only
 * unsigned whole-number strings and falls back to "".
 */
package sow.util;

import android.text.TextUtils;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Random;

import sow.log.Logger;

public class StringUtils {
    public static String randomString(int len) {
        // Each character is drawn from the 62 listed letters and digits; a len of zero or less
        // returns "".
        Random rand = new Random();
        StringBuilder stringBuilder = new StringBuilder();
        String charts = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
        for (int i = 0; i < len; i++) {
            stringBuilder.append(charts.charAt(rand.nextInt(charts.length())));
        }
        return stringBuilder.toString();
    }

    // little-endian byte order
    public static byte[] toBytes(int i) {
        // Example: 0x01020304 gives {0x04, 0x03, 0x02, 0x01}.
        byte[] result = new byte[4];
        // The cast keeps the low 8 bits, so each shift picks the next higher byte; sign bits
        // shifted in are dropped, so -1 gives four 0xFF bytes.
        result[0] = (byte) i;
        result[1] = (byte) (i >> 8);
        result[2] = (byte) (i >> 16);
        result[3] = (byte) (i >> 24);
        return result;
    }

    /**
     * Locale.US keeps case mapping the same on every device locale, so a Turkish 'i' does not map
     * to a dotted capital.
     */
    public static String toUpperCase(String str) {
        return str.toUpperCase(Locale.US);
    }

    public static String toLowerCase(String str) {
        // Uses Locale.US for the same reason as toUpperCase.
        return str.toLowerCase(Locale.US);
    }

    public static String format(String format, Object... args) {
        // Locale.US keeps the decimal point a dot, e.g. format("%.1f", 1.5) is "1.5" even on a
        // device set to German.
        return String.format(Locale.US, format, args);
    }

    public static String formatNumber(String number) {
        final double thou = 1000.0;
        final double million = 1000000;
        final double billion = 1000000000;
        final double trillion = 1000000000000L;
        double amount;
        try {
            // parseDouble trims whitespace and accepts forms such as "1e3" (giving "1.0K") and
            // "NaN"; null or unparseable text throws and is caught below.
            amount = Double.parseDouble(number);
            // Zero, negative and unparseable input all give "Free".
            if (amount <= 0) {
                return "Free";
            }

            // new BigDecimal(double) rounds the exact binary value, so "1.005", stored just below
            // 1.005, gives "1.0".
            if (amount > 0 && amount < thou) {
                // doubleValue drops trailing zeros, so "5" gives "5.0" and "5.5" gives "5.5".
                return new BigDecimal(amount).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue() + "";
            } else if (amount >= thou && amount < million) {
                // 1234 gives "1.23K".
                return new BigDecimal(amount / thou).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue() + "K";
            } else if (amount >= million && amount < billion) {
                // Rounding can reach the next tier, e.g. 999999 gives "1000.0K", and 2500000 gives
                // "2.5M".
                return new BigDecimal(amount / million).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue() + "M";
            } else if (amount >= billion && amount < trillion) {
                return new BigDecimal(amount / billion).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue() + "B";
            } else if (amount >= trillion) {
                // There is no higher tier, so 5e15 gives "5000.0T".
                return new BigDecimal(amount / trillion).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue() + "T";
            } else {
                // Reached only for NaN, because every comparison with NaN is false.
                return "Free";
            }
        } catch (Exception e) {
            Logger.logException("StringUtils", e);
            return "Free";
        }
    }

    public static String formatNumberOneDecimal(String number) {
        final double thou = 1000.0;
        final double million = 1000000;
        final double billion = 1000000000;
        final double trillion = 1000000000000L;
        double amount;
        try {
            // Only unsigned whole numbers pass. A null input throws here and is caught, giving "".
            if (!isDigits(number)) {
                return "";
            }

            // Only digits reach this point, so the value is a non-negative whole number; "0" or
            // "000" then gives "".
            amount = Double.parseDouble(number);
            if (amount <= 0) {
                return "";
            }

            if (amount > 0 && amount < thou) {
                // Below 1000 the input comes back unchanged, leading zeros included, so "007"
                // stays "007".
                return number;
            } else if (amount >= thou && amount < million) {
                // Example: "1500" gives "1.5K".
                return new BigDecimal(amount / thou).setScale(1, BigDecimal.ROUND_HALF_UP).doubleValue() + "K";
            } else if (amount >= million && amount < billion) {
                // Example: "2345678" gives 2.345678, rounded to "2.3M".
                return new BigDecimal(amount / million).setScale(1, BigDecimal.ROUND_HALF_UP).doubleValue() + "M";
            } else if (amount >= billion && amount < trillion) {
                return new BigDecimal(amount / billion).setScale(1, BigDecimal.ROUND_HALF_UP).doubleValue() + "B";
            } else if (amount >= trillion) {
                return new BigDecimal(amount / trillion).setScale(1, BigDecimal.ROUND_HALF_UP).doubleValue() + "T";
            } else {
                return "";
            }
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    public static boolean isDigits(String str) {
        // A whitespace-only string is false. A string with spaces around digits passes this check
        // but fails the regex. Null throws.
        if (!TextUtils.isEmpty(str.trim())) {
            // The * also matches zero digits, but the trim check has already ruled out an empty
            // string; only ASCII digits match.
            return str.matches("^[0-9]*$");
        }
        return false;
    }

    public static String trimOrEmpty(String s) {
        // Null and empty both become "".
        return TextUtils.isEmpty(s) ? "" : s.trim();
    }

    public static String formatDate(String pattern, Date date) {
        // A new SimpleDateFormat is made per call, so no instance of this non-thread-safe class is
        // shared; Locale.US keeps month and day names in English.
        SimpleDateFormat sdf = new SimpleDateFormat(pattern, Locale.US);
        return sdf.format(date);
    }

    public static String formatDecimal(String pattern, double data) {
        // US symbols fix the decimal point and grouping comma, e.g. pattern "#,##0.00" formats
        // 1234.5 as "1,234.50".
        DecimalFormat df = new DecimalFormat(pattern,new DecimalFormatSymbols(Locale.US));
        return df.format(data);
    }
}
