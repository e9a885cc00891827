/*
 * Turns Android system broadcast action strings, including the Wi-Fi and connectivity ones, into
 * short labels, for example for logging.
 */
package sow.intents;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;

public class IntentActions {
    // Short label for a broadcast action; unknown actions are returned unchanged.
    public static String describeAction(String action) {
        // A String switch calls hashCode on its argument, so a null action throws
        // NullPointerException rather than reaching default.
        switch(action) {
            case Intent.ACTION_USER_PRESENT: return "UserPresent";
            case Intent.ACTION_SCREEN_ON: return "ScreenOn";
            case Intent.ACTION_SCREEN_OFF: return "ScreenOff";
            case Intent.ACTION_MEDIA_MOUNTED: return "Mounted";
            case Intent.ACTION_MEDIA_UNMOUNTED: return "Unmounted";
            case Intent.ACTION_POWER_CONNECTED: return "PowerConnected";
            case Intent.ACTION_PACKAGE_ADDED: return "PackageAdded";
            case Intent.ACTION_PACKAGE_REMOVED: return "PackageRemoved";
            case Intent.ACTION_PACKAGE_REPLACED: return "PackageReplaced";
            case WifiManager.NETWORK_STATE_CHANGED_ACTION: return "NetWorkStateChanged";
            case WifiManager.WIFI_STATE_CHANGED_ACTION: return "WifiStateChanged";
            case ConnectivityManager.CONNECTIVITY_ACTION: return "Connectivity";
            // Any other action comes back as the full string, e.g. a custom action "x.y.Z" returns
            // "x.y.Z".
            default: return action;
        }
    }
}
