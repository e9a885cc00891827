package sow.env;

import sow.common.ProcessUtils;
import sow.offerwall.AppContext;

/**
 * Where the SDK runs: adapters are initialised in the app's main process only, and whether any
 * adapter is present is kept once they are scanned.
 */
public class SdkEnv {
    /**
     * Volatile, so a write from one thread is seen by readers on other threads; it stays false
     * until setHasAdapters runs.
     */
    public static volatile boolean hasAdapters = false;

    public static boolean shouldSkipInit() {
        // Init is skipped both when no context is set yet and in any process other than the main
        // one.
        return AppContext.get() == null || !ProcessUtils.isMainProcess(AppContext.get());
    }

    public static void setHasAdapters(boolean has) {
        hasAdapters = has;
    }
}
