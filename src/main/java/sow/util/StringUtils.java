package sow.util;

import java.util.Locale;

public class StringUtils {
    public static String format(String str, Object... objArr) {
        return String.format(Locale.US, str, objArr);
    }

    public static String toLowerCase(String str) {
        return str.toLowerCase(Locale.US);
    }
}
