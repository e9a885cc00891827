package sow.common;

import sow.cl.SharedSettings;
import sow.offerwall.AppContext;

/**
 * The stored record of each offer app the user was sent to install, by package name.
 */
public class PackageRecords {
    public static String getRecord(String packageName) {
        return new SharedSettings(AppContext.get(), "ow_package_records").getString(packageName, "");
    }
}
