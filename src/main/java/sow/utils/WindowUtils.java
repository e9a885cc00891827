/*
 * Helpers for dialog windows. One sets a transparent background and a soft input mode; the other
 * reads the system's navigation bar height resource.
 */
package sow.utils;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;

/**
 * Window set-up for full-screen dialogs.
 */
public class WindowUtils {

    /**
     * Clears the window's background so the dialog's layout shows as it is, with the given soft
     * input mode.
     */
    public static void configure(Window window, int softInputMode) {
        // A dialog that has no window yet is skipped.
        if (window == null) {
            return;
        }
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setSoftInputMode(softInputMode);
    }

    public static int getNavigationBarHeight(Context context) {
        // Looks up the framework dimen by name. getIdentifier returns 0 when it is absent, and
        // then the height is 0. The value is the resource size, not whether a bar is shown.
        int id = context.getResources().getIdentifier("navigation_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }
}
