/*
 * Reads the cloud value on each call and tests the given bit against it.
 */
package sow.settings;

import sow.manager.CloudConfig;
import sow.offerwall.AppContext;

/**
 * Whether errors are reported in the foreground (1) and in the background (2): the cloud key
 * "error_report_switch" holds these as bits, both on by default.
 */
public class ReportSwitch {
    public static boolean isEnabled(int state) {
        // For example, a value of 2 makes isEnabled(1) false and isEnabled(2) true, while 0 turns
        // both off.
        return (CloudConfig.getInt(AppContext.get(), "error_report_switch", 3) & state) != 0;
    }
}
