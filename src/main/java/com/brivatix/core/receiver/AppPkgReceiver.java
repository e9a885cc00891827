package com.brivatix.core.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import sow.event.EventBus;
import sow.monitor.Monitor;

/**
 * Hears of apps installed and removed (registered by CpiManager): an install goes to the event bus
 * ("package_added") and to the package monitor, a removal to the monitor.
 */
public class AppPkgReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Uri data = intent.getData();
        String packageName = data == null ? null : data.getSchemeSpecificPart();
        if (packageName == null) {
            return;
        }
        if (Intent.ACTION_PACKAGE_ADDED.equals(intent.getAction())) {
            EventBus.getInstance().dispatch("package_added", packageName);
            Monitor.getInstance().onPackageAdded(context, packageName);
        } else if (Intent.ACTION_PACKAGE_REMOVED.equals(intent.getAction())) {
            Monitor.getInstance().onPackageRemoved(context, packageName);
        }
    }
}
