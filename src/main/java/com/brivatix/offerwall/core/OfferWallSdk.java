/*
 * Keeps the host's settings in a static field and starts the offerwall with the application
 * context. init must run before the offerwall opens; until then getOfferwallListener returns null.
 */
package com.brivatix.offerwall.core;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import sow.offerwall.AppContext;
import sow.offerwall.OfferWallInit;
import sow.offerwall.OfferWallLauncher;

/**
 * The offerwall's entry for the host app: init once in Application.onCreate, then open it with
 * OfferwallHelper.setup (an activity) or OfferwallHelper.getFragment (a fragment).
 */
public class OfferWallSdk {
    public interface OfferwallListener {
        void onOfferwallOpen();

        void onOfferwallShowFailed(String reason);

        void onOfferwallClose();
    }

    /**
     * Volatile, so a thread that reads it after init ran on another thread sees the stored
     * settings.
     */
    public static volatile OfferWallSettings settings;

    public static void init(Context context, OfferWallSettings offerWallSettings) {
        // A null argument becomes default settings, so settings is non-null after any init.
        settings = offerWallSettings == null ? new OfferWallSettings() : offerWallSettings;
        AppContext.set(context.getApplicationContext());
        OfferWallInit.init(context.getApplicationContext(), settings);
    }

    public static OfferwallListener getOfferwallListener() {
        return settings == null ? null : settings.getOfferwallListener();
    }

    /** Gives an intent that opens the offerwall activity without a page config the offerwall's own. */
    public static void parseOfferWallIntent(Activity activity, Intent intent) {
        // A config already in the intent is kept; only a missing one is filled in.
        if (intent != null && !intent.hasExtra("INTENT_TAG_CONFIG")) {
            intent.putExtra("INTENT_TAG_CONFIG", OfferWallLauncher.buildConfig());
        }
    }
}
