/*
 * Detects which optional SDK modules are present by asking Reflector whether a marker class from
 * each can be found.
 */
package sow.utils;

import sow.cl.Reflector;

public class ModuleChecker {

    /**
     * The sense is inverted: true means the bridge class is absent.
     */
    public static boolean hasNoBridge() {
        return !Reflector.classExists("com.brivatix.bridge.SanServiceImpl");
    }

    public static boolean hasOfferwall() {
        return Reflector.classExists("com.brivatix.offerwall.analyze.ALManager");
    }

    public static boolean hasActionSdk() {
        return Reflector.classExists("com.brivatix.api.ActionSdkInitProxy");
    }
}
