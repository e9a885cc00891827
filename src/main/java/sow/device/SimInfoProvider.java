/*
 * Reads the SIM serial number through TelephonyManager and returns an empty string instead of null
 * or an exception. getInstance makes a new provider on every call rather than caching one.
 */
package sow.device;

import android.annotation.SuppressLint;
import android.content.Context;
import android.telephony.TelephonyManager;

public class SimInfoProvider {
    private final Context context;

    private SimInfoProvider(Context context) {
        // Keeps the application context when there is one, so the provider does not hold an
        // activity; otherwise it falls back to the given context.
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static SimInfoProvider getInstance(Context context) {
        return new SimInfoProvider(context);
    }

    /**
     * The SIM's serial number (ICCID), or "" when there is none or the app may not read it.
     */
    @SuppressLint({"MissingPermission", "HardwareIds"})
    public String getIccid() {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String iccid = tm == null ? null : tm.getSimSerialNumber();
            return iccid == null ? "" : iccid;
        } catch (Exception e) {
            return "";
        }
    }
}
