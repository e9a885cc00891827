/*
 * Keeps the application context, not the one passed in, so the static field never holds an
 * activity; it is null until init.
 */
package sow.manager;

import android.content.Context;

/**
 * The app context the offerwall's parts read from.
 */
public class GlobalConfig {
    public static volatile Context context;

    public static void init(Context ctx) {
        context = ctx.getApplicationContext();
    }
}
