package sow.common;

import android.content.Context;

import sow.cl.SharedSettings;

/**
 * The service module's state as set by the control broadcast's level: working and alive.
 */
public class ServiceState {
    public static void setWorking(Context context, boolean working) {
        new SharedSettings(context, "service_state").putBoolean("working", working);
    }

    public static void setAlive(Context context, boolean alive) {
        new SharedSettings(context, "service_state").putBoolean("alive", alive);
    }

    public static boolean isRunning(Context context) {
        return new SharedSettings(context, "service_state").getBoolean("working", false);
    }
}
