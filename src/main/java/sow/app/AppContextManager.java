/*
 * Reports whether the app is in the foreground, as the inverse of the shared lifecycle tracker's
 * background flag.
 */
package sow.app;

import com.brivatix.ads.CommonActivityLifecycle;

/**
 * The host app is active while one of its activities is in the foreground.
 */
public class AppContextManager {
    public static boolean isActive() {
        return !CommonActivityLifecycle.getInstance().isAppInBackground();
    }
}
