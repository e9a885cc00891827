/*
 * Registers one receiver for package additions on the application context. It forwards the package
 * name from each broadcast's package: URI to EventBus. init is synchronized and does nothing when
 * called again with the same application context.
 */
package sow.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import sow.event.EventBus;
import sow.log.Logger;

/**
 * Tells the offerwall of each app installed while it runs, as the bus event "package_added".
 */
public class PackageHelper {
    public static volatile BroadcastReceiver receiver;
    public static volatile Context registeredOn;

    public static synchronized void init(Context context) {
        // Comparing application contexts makes a second init in the same process a no-op.
        if (receiver != null && registeredOn == context.getApplicationContext()) return;
        registeredOn = context.getApplicationContext();
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context ctx, Intent intent) {
                // Only ACTION_PACKAGE_ADDED broadcasts that carry data are forwarded.
                if (intent.getData() != null && Intent.ACTION_PACKAGE_ADDED.equals(intent.getAction())) {
                    // The scheme-specific part of "package:a.b" is the package name "a.b".
                    EventBus.getInstance().dispatch("package_added", intent.getData().getSchemeSpecificPart());
                }
            }
        };
        IntentFilter filter = new IntentFilter(Intent.ACTION_PACKAGE_ADDED);
        // Package broadcasts carry a package: URI, so the filter matches none of them without this
        // scheme.
        filter.addDataScheme("package");
        try {
            context.getApplicationContext().registerReceiver(receiver, filter);
        } catch (Exception e) {
            // When registration fails, receiver and registeredOn are already set, so a later init
            // with the same context does not retry.
            Logger.w("PackageHelper", "register failed: " + e);
        }
    }
}
