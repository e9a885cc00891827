/*
 * Holds the tag constants and a static string flag for control-check logging. Only the flag value
 * "1" lets messages through.
 */
package sow.bb;

import android.text.TextUtils;

import sow.log.Logger;

public class AdLogger {
    public static final String AC_CAPPING = "AC.Capping";
    public static final String AC_PACING = "AC.Pacing";

    /**
     * Null or any value other than "1" turns logging off, because TextUtils.equals accepts null.
     */
    public static String debugFlag;

    public static void setDebugFlag(String flag) {
        debugFlag = flag;
    }

    public static boolean isDebugEnabled() {
        // Both the flag and Logger.isDebugging() must agree.
        return TextUtils.equals(debugFlag, "1") && Logger.isDebugging();
    }

    /**
     * Tests only the flag, not Logger.isDebugging(), so messages can reach Logger.d while
     * isDebugEnabled() returns false.
     */
    public static void log(String tag, String msg) {
        if (TextUtils.equals(debugFlag, "1")) {
            Logger.d(tag, msg);
        }
    }
}
