/*
 * Static switches, read elsewhere, saying whether the task center opens by itself and for which
 * source. setForceOpen sets both switches together and reset clears them.
 */
package sow.task;

import android.content.Context;

/**
 * Whether the task center opens by itself, and for which source.
 */
public class TaskCenter {
    public static volatile Context context;
    public static volatile boolean forceOpen;
    public static volatile String source;

    public static void reset() {
        forceOpen = false;
        source = null;
    }

    public static void setForceOpen(boolean open, String from) {
        forceOpen = open;
        source = from;
    }

    public static void init(Context ctx) {
        // Only the application context is kept, so this static field never holds an Activity.
        context = ctx.getApplicationContext();
    }
}
