/*
 * Keeps per-package install flags in a SharedSettings store named "ow_package_state". The store is
 * created from AppContext when init was not called first. onPackageAdded sets the flag only for
 * packages that PackageRecords has a record for, so unrelated installs are ignored.
 */
package sow.manager;

import android.content.Context;
import android.text.TextUtils;

import sow.cl.SharedSettings;
import sow.common.PackageRecords;
import sow.offerwall.AppContext;

/**
 * The install state of the offer apps: an offer app that gets installed is marked so.
 */
public class OfferPackageManager {
    public static volatile SharedSettings states;
    public static volatile String preloadUrl;

    public static void init(Context context) {
        states = new SharedSettings(context, "ow_package_state");
    }

    public static void setPackageState(String packageName, boolean installed) {
        // Creating the store here needs AppContext.get() to already return a context.
        if (states == null) init(AppContext.get());
        states.putBoolean(packageName, installed);
    }

    public static void onPackageAdded(String packageName) {
        if (TextUtils.isEmpty(PackageRecords.getRecord(packageName))) {
            return;
        }
        setPackageState(packageName, true);
    }

    /** The page that the preloaded web view shows. */
    public static void setPreloadUrl(String url) {
        preloadUrl = url;
    }
}
