package sow.exit;

import com.brivatix.ads.AdSourceHelper;

/**
 * Clears what the app's exit leaves stale: with no activity left, no full-screen ad is showing.
 */
public class AppExitHandler {
    public static void handleExit() {
        AdSourceHelper.singleFullAdShowing.clear();
    }
}
