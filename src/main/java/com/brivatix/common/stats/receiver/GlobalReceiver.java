/*
 * Listens for system broadcasts about Wi-Fi and network state, power, screen and unlock, storage
 * mounting and app installs, and turns each into one of two stats events. registerReceivers
 * creates the single shared instance and registers it under three filters. unregisterReceivers
 * removes that instance. onReceive maps each action to an event name and reports it.
 */
package com.brivatix.common.stats.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.WifiManager;
import android.text.TextUtils;

import sow.offerwall.AppContext;
import sow.log.Logger;
import sow.intents.IntentActions;
import sow.stats.StatsReporter;

public class GlobalReceiver extends BroadcastReceiver {

    /**
     * Kept so that unregisterReceivers can remove the same object that was registered; it is null
     * before registration and after unregistering.
     */
    public static GlobalReceiver instance;

    public static void registerReceivers(Context context) {
        // Any exception while building filters or registering is caught and ignored, so
        // registration may stop after some filters are already in place.
        try {
            // network
            IntentFilter networkFilter = new IntentFilter();
            networkFilter.addAction(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION);
            networkFilter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
            networkFilter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);

            // power and screen
            networkFilter.addAction(Intent.ACTION_POWER_CONNECTED);
            networkFilter.addAction(Intent.ACTION_USER_PRESENT);
            networkFilter.addAction(Intent.ACTION_SCREEN_ON);
            networkFilter.addAction(Intent.ACTION_SCREEN_OFF);

            // media
            IntentFilter mediaFilter = new IntentFilter();
            // Media mount broadcasts carry a file: URI, so the filter must declare that scheme or
            // those intents would not match; this is why media actions get their own filter.
            mediaFilter.addDataScheme("file");
            mediaFilter.addAction(Intent.ACTION_MEDIA_UNMOUNTED);
            mediaFilter.addAction(Intent.ACTION_MEDIA_MOUNTED);

            // package
            IntentFilter packageFilter = new IntentFilter();
            // Package broadcasts carry a package: URI naming the app, so they likewise need their
            // own filter with that scheme.
            packageFilter.addDataScheme("package");
            packageFilter.addAction(Intent.ACTION_PACKAGE_ADDED);
            packageFilter.addAction(Intent.ACTION_PACKAGE_REMOVED);
            packageFilter.addAction(Intent.ACTION_PACKAGE_REPLACED);

            // One receiver serves all three filters, so every matched action arrives at the same
            // onReceive.
            instance = new GlobalReceiver();
            context.registerReceiver(instance, networkFilter);
            context.registerReceiver(instance, mediaFilter);
            context.registerReceiver(instance, packageFilter);

        } catch (Exception e) {
        }
    }

    public static void unregisterReceivers(Context context) {
        if (context != null && instance != null) {
            // A single unregister call removes this receiver from all three filters; clearing
            // instance makes a repeat call do nothing.
            context.unregisterReceiver(instance);
            instance = null;
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null || intent.getAction() == null) {
            return;
        }
        String action = intent.getAction();

        Logger.log("GlobalReceiver", "onReceive:" + action);

        // Rejects an empty action string, which the null check above lets through.
        if (TextUtils.isEmpty(action)) {
            return;
        } else {
            // map the raw intent action to a short event name
            String event = IntentActions.describeAction(action);
            switch (event) {
                case "WifiStateChanged":
                case "NetWorkStateChanged":
                case "Connectivity": {
                    // Wi-Fi, network-state and connectivity names all collapse into this one
                    // network event.
                    StatsReporter.report(AppContext.get(), "broadcast_net_changed");
                    break;
                }
                case "PackageAdded":
                case "Mounted":
                case "ScreenOn":
                case "PackageRemoved":
                case "Unmounted":
                case "PackageReplaced":
                case "UserPresent":
                case "PowerConnected":
                case "ScreenOff": {
                    StatsReporter.report(AppContext.get(), "broadcast_user_action");
                    break;
                }
                // Event names outside both groups are dropped without reporting.
                default: {
                    break;
                }
            }
        }
    }
}
