/*
 * flags is a bit mask, so 5 both shows the status bar and turns on immersive mode.
 */
package sow.util;

import android.app.ActionBar;
import android.app.Activity;
import android.view.View;
import android.view.WindowManager;

/**
 * Window settings of a hybrid page: UI flags 1 (status bar shown), 2 (title bar hidden) and 4
 * (immersive), and the window style.
 */
public class WindowUtil {
    /**
     * Bit 1 only clears fullscreen, and without it the window flag is left as it is. Bit 2 hides
     * the action bar when the activity has one, and its absence shows it. Bit 4 adds the sticky
     * immersive flags to those already set; nothing here clears them.
     */
    public static void applyUiFlags(Activity activity, int flags) {
        if (activity == null) return;
        if ((flags & 1) != 0) {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        ActionBar actionBar = activity.getActionBar();
        if (actionBar != null) {
            if ((flags & 2) != 0) actionBar.hide(); else actionBar.show();
        }
        if ((flags & 4) != 0) {
            View decor = activity.getWindow().getDecorView();
            decor.setSystemUiVisibility(decor.getSystemUiVisibility()
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_FULLSCREEN);
        }
    }

    /** Lets the page resize above the keyboard, so its input fields stay visible. */
    public static void applyWindowStyle(Activity activity) {
        if (activity == null) return;
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }
}
