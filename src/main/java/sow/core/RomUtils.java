package sow.core;

import android.os.Build;
import android.text.TextUtils;

import java.util.Locale;

import sow.cl.Reflector;
import sow.utils.MiuiUtils;

/**
 * Which vendor ROM the device runs, read from the build and its system properties.
 */
public class RomUtils {
    public static String getProperty(String key) {
        try {
            Object value = Reflector.invokeStaticMethod("android.os.SystemProperties", "get",
                    new Class<?>[]{String.class}, new Object[]{key});
            return value == null ? "" : value.toString();
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * MIUI is known by its version property; any other ROM by the manufacturer or display name.
     */
    public static boolean isRom(String name) {
        if ("MIUI".equalsIgnoreCase(name)) {
            return !TextUtils.isEmpty(getProperty("ro.miui.ui.version.name"));
        }
        String upper = name.toUpperCase(Locale.US);
        return Build.MANUFACTURER.toUpperCase(Locale.US).contains(upper)
                || Build.DISPLAY.toUpperCase(Locale.US).contains(upper);
    }

    public static class Miui {
        public static boolean isMiui() {
            return MiuiUtils.isMiui();
        }

        public static String getMiuiCode() {
            return getProperty("ro.miui.ui.version.code");
        }

        public static String getMiuiName() {
            return getProperty("ro.miui.ui.version.name");
        }
    }
}
