/*
 * Reports whether the test environment is on, giving false whenever no app context has been set
 * yet.
 */
package sow.env;

import sow.common.TestModeSettings;
import sow.offerwall.AppContext;

/**
 * The test environment is on while the SDK is set to use the test servers.
 */
public class EnvConfig {
    public static boolean isEnabled() {
        return AppContext.get() != null && TestModeSettings.isUseTestServers(AppContext.get());
    }
}
