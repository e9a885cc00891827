/*
 * Exposes LoaderManager's info string through a static accessor.
 */
package sow.offerwall;

import sow.common.LoaderManager;

public class ExtrasHelper {
    public static String get() {
        return LoaderManager.getInfo();
    }
}
