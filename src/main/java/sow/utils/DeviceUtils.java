/*
 * Reports the SIM state of a slot as the TelephonyManager constant. Absent, unknown and any
 * failure are all folded into -1.
 */
package sow.utils;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;

public class DeviceUtils {
    public static int getFirstSimState(Context context) {
        return getSimState(context, 0);
    }

    public static int getSecondSimState(Context context) {
        return getSimState(context, 1);
    }

    /**
     * The TelephonyManager state of the SIM in the slot, or -1 when the slot holds none (absent,
     * unknown, or a second slot before API 26).
     */
    public static int getSimState(Context context, int slot) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            int state;
            // getSimState(int) exists from API 26. Before that only slot 0 can be read, and every
            // other slot counts as unknown.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                state = tm.getSimState(slot);
            } else {
                state = slot == 0 ? tm.getSimState() : TelephonyManager.SIM_STATE_UNKNOWN;
            }
            // A ready SIM returns SIM_STATE_READY, and states such as PIN required pass through
            // unchanged.
            return state == TelephonyManager.SIM_STATE_ABSENT || state == TelephonyManager.SIM_STATE_UNKNOWN ? -1 : state;
        } catch (Exception e) {
            // Also covers a missing telephony service, whose null manager throws above.
            return -1;
        }
    }
}
