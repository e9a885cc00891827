/*
 * shouldEnable reads the SIM state and the connected network types, and setMobileDataEnabled
 * toggles mobile data by reflection. Both catch every exception, so a failure shows only as false
 * or a log line.
 */
package sow.cl;

import android.content.Context;
import android.net.ConnectivityManager;
import android.telephony.TelephonyManager;

import sow.log.Logger;

/**
 * Mobile data switch: worth turning on when a SIM is ready but no mobile network is connected.
 */
public class MobileDataUtils {
    public static boolean shouldEnable(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // The first part of the pair from getConnectedTypes is read as whether mobile is
            // connected. A missing TelephonyManager gives false.
            return tm != null && tm.getSimState() == TelephonyManager.SIM_STATE_READY
                    && !NetworkUtils.getConnectedTypes(context).first;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Uses ConnectivityManager's hidden setter, which only old releases (API 19 and below) offer.
     */
    public static void setMobileDataEnabled(Context context, boolean enabled) {
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            // Any exception from the reflective call is caught and logged. The method returns
            // nothing either way, so callers get no sign of the outcome.
            Reflector.invokeMethod(cm, "setMobileDataEnabled", new Class<?>[]{boolean.class}, new Object[]{enabled});
        } catch (Exception e) {
            Logger.w("MobileDataUtils", e);
        }
    }
}
