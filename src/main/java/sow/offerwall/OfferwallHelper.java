/*
 * Bridges EventBus events from the offerwall page to the host's OfferWallSdk listener, and routes
 * package_added events to OfferPackageManager. The js_* listeners are registered each time the
 * offerwall is shown through setup or getFragment, and removed when js_close arrives. The
 * package_added registration from start-up stays in place. One shared jsListener handles all four
 * keys by switching on the key.
 */
package sow.offerwall;

import android.content.Context;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;

import com.brivatix.offerwall.core.OfferWallSdk;

import sow.event.EventListener;
import sow.event.EventBus;
import sow.log.Logger;
import sow.manager.OfferPackageManager;

public class OfferwallHelper {
    public static void registerPackageListener(Context context) {
        EventBus.getInstance().register("package_added", jsListener);
    }

    public static void setup(Context context) {
        // Listeners are registered before launching, so an open or failure event raised during
        // launch reaches the host.
        registerJsListeners();
        OfferWallLauncher.launch(context);
    }

    public static Fragment getFragment(Context context) {
        registerJsListeners();
        return OfferWallLauncher.createFragment(context);
    }
    
    public static void registerJsListeners() {
        EventBus.getInstance().register(
                "js_open", jsListener);
        EventBus.getInstance().register(
                "js_close", jsListener);
        EventBus.getInstance().register(
                "js_show_fail", jsListener);
    }
    
    public static void unregisterJsListeners() {
        EventBus.getInstance().unregister("js_open", jsListener);
        EventBus.getInstance().unregister("js_close", jsListener);
        EventBus.getInstance().unregister("js_show_fail", jsListener);
    }
    
    /**
     * Each host callback is skipped when no offerwall listener is set. The event value is passed
     * on as a string, so a null value becomes "null".
     */
    public static EventListener jsListener = (key, value) -> {
        Logger.d("OfferwallHelper", "onListenerChange() key = " + key);
        if (TextUtils.equals(key, "js_open")) {
            if (OfferWallSdk.getOfferwallListener() != null) {
                OfferWallSdk.getOfferwallListener().onOfferwallOpen();
            }
        } else if (TextUtils.equals(key, "js_show_fail")) {
            if (OfferWallSdk.getOfferwallListener() != null) {
                OfferWallSdk.getOfferwallListener().onOfferwallShowFailed(String.valueOf(value));
            }
        } else if (TextUtils.equals(key, "js_close")) {
            if (OfferWallSdk.getOfferwallListener() != null) {
                OfferWallSdk.getOfferwallListener().onOfferwallClose();
            }
            // Closing unregisters only the js_* keys, so the next setup or getFragment must
            // register them again. package_added is unaffected.
            unregisterJsListeners();
        } else if (TextUtils.equals(key, "package_added")) {
            OfferPackageManager.onPackageAdded(String.valueOf(value));
        }
    };
}
