/*
 * Works out the status bar height in pixels and caches it in a shared static field, trying the top
 * of an Activity window's visible frame first and the system status_bar_height dimension second.
 */
package sow.display;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;

import sow.offerwall.AppContext;

public class StatusBarHeight {
    public static volatile int statusBarHeight = 0;

    public static int getStatusBarHeight(Context context) {
        // Zero doubles as "not yet computed", so a real zero height is worked out again on every
        // call.
        if (statusBarHeight != 0) {
            return statusBarHeight;
        }
        if (context instanceof Activity) {
            Rect visibleDisplayFrame = new Rect();
            ((Activity) context).getWindow().getDecorView().getWindowVisibleDisplayFrame(visibleDisplayFrame);
            statusBarHeight = visibleDisplayFrame.top;
            if (statusBarHeight != 0) {
                return statusBarHeight;
            }
        }
        // Fall back to the system dimension resource
        int resourceId = AppContext.get().getResources().getIdentifier("status_bar_height", "dimen", "android");
        // getIdentifier returns 0 when the resource is missing, which leaves the result at 0.
        if (resourceId > 0) {
            statusBarHeight = AppContext.get().getResources().getDimensionPixelSize(resourceId);
        }
        return statusBarHeight;
    }
}
