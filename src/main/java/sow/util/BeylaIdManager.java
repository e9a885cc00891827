/*
 * Forwards id calls to one process-wide helper that can be replaced. When none has been set, it
 * lazily installs a helper that does nothing and returns an empty id.
 */
package sow.util;

import com.brivatix.ads.base.IBeylaIdHelper;

public class BeylaIdManager {
    public static IBeylaIdHelper helper;

    public static void forceInit() {
        getHelper().forceInitBeylaId();
    }

    public static String getBeylaId() {
        return getHelper().getBeylaId();
    }

    public static void setHelper(IBeylaIdHelper helper) {
        BeylaIdManager.helper = helper;
    }

    public static IBeylaIdHelper getHelper() {
        // The fallback is created only while the field is null, so a later setHelper call replaces
        // it.
        if (helper == null) {
            helper = new NoOpBeylaIdHelper();
        }
        return helper;
    }

    public static class NoOpBeylaIdHelper implements IBeylaIdHelper {
        @Override
        public void forceInitBeylaId() {
            // no-op
        }

        @Override
        public String getBeylaId() {
            return "";
        }
    }
}
