/*
 * Posts each toast to the main looper, so callers on any thread can show one. The toast always
 * uses the application context from AppContext, never the caller's context.
 */
package sow.ui;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import sow.offerwall.AppContext;

/**
 * Shows a short message from any thread.
 */
public class ToastHelper {
    public static void show(final int resId, final int duration) {
        new Handler(Looper.getMainLooper()).post(() -> Toast.makeText(AppContext.get(), resId, duration).show());
    }

    public static void show(final String message, final int duration) {
        new Handler(Looper.getMainLooper()).post(() -> Toast.makeText(AppContext.get(), message, duration).show());
    }
}
