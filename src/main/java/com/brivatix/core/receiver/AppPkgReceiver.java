/*
 * Turns package-added and package-removed broadcasts into calls on the package monitor. The
 * package name comes from the intent's data URI, and any other action is ignored.
 */
package com.brivatix.core.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import sow.monitor.Monitor;

/**
 * Hears of apps installed and removed (registered by CpiManager) and passes each to the package
 * monitor. The offerwall hears of installs through its own receiver (PackageHelper).
 */
public class AppPkgReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Uri data = intent.getData();
        // The data is a package URI whose scheme-specific part is the bare name, e.g.
        // "package:com.example.app" gives "com.example.app".
        String packageName = data == null ? null : data.getSchemeSpecificPart();
        // Without a package name there is nothing to report.
        if (packageName == null) {
            return;
        }
        if (Intent.ACTION_PACKAGE_ADDED.equals(intent.getAction())) {
            Monitor.getInstance().onPackageAdded(context, packageName);
        } else if (Intent.ACTION_PACKAGE_REMOVED.equals(intent.getAction())) {
            Monitor.getInstance().onPackageRemoved(context, packageName);
        }
    }
}
