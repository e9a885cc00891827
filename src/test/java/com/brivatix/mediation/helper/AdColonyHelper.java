/*
 * Records the Context passed to initialize in a static field and returns a fixed version string,
 * so a test can check whether initialize was called and with which context.
 */
package com.brivatix.mediation.helper;

import android.content.Context;

/** Test fixture: an adapter's init helper, as the SDK finds it by reflection. */
public class AdColonyHelper {
    public static Context initializedWith;

    public static void initialize(Context context) {
        initializedWith = context;
    }

    public static String getVersion() {
        return "4.8.0-test";
    }
}
