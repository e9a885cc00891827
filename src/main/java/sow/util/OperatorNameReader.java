/*
 * Reads the operator name property for slot 0 through a multi-SIM telephony class loaded by
 * reflection, and returns null if the class, the method or the call fails.
 */
package sow.util;

import java.lang.reflect.Method;

public class OperatorNameReader {
    public static String getOperatorName() {
        Method method = null;
        try {
            Class<?> c = Class.forName("android.telephony.MSimTelephonyManager");
            method = c.getDeclaredMethod("getTelephonyProperty", String.class, Integer.TYPE, String.class);
            return (String) method.invoke(c, "gsm.operator.alpha", 0, null);
        } catch (Throwable e) {
            return null;
        }
    }
}
