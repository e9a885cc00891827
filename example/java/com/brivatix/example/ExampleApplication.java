/*
 * Initialises the ad SDK and then the offerwall SDK when the process starts. It points the SDK's
 * cloud config at serverUrl and records every stats event and offerwall callback as text in static
 * lists, which ExampleHost prints. serverUrl is read only here, so it must be set before onCreate
 * runs. The lists are CopyOnWriteArrayLists, so SDK threads can append to them while the host
 * iterates over them.
 */
package com.brivatix.example;

import android.app.Application;

/**
 * The example host app: initialises the SDK the way a host app does, talking to the stand-in
 * servers whose address ExampleHost gives.
 */
public class ExampleApplication extends Application {
    /** Base URL of the stand-in server, set by ExampleHost before the app starts. */
    public static String serverUrl;

    /** The offerwall's host callbacks, in the order they came. */
    public static final java.util.List<String> offerwallEvents = new java.util.concurrent.CopyOnWriteArrayList<>();

    /** The SDK's stats events, as the host's stats module got them. */
    public static final java.util.List<String> sdkStats = new java.util.concurrent.CopyOnWriteArrayList<>();

    @Override
    public void onCreate() {
        super.onCreate();
        // The SDK: its cloud-config store is told where the config server is (san_urls.config_host).
        com.brivatix.core.DefaultCloudConfigImpl cloudConfig = new com.brivatix.core.DefaultCloudConfigImpl();
        // Written before the store is handed to init below. For a serverUrl S the stored value is
        // {"config_host":"S/ads/config"}.
        cloudConfig.setConfig(this, "san_urls", "{\"config_host\":\"" + serverUrl + "/ads/config\"}");
        try {
            // init throws a checked exception, and the catch rethrows it unchecked, so a failed
            // init makes onCreate fail instead of being swallowed.
            com.brivatix.api.SanAdSdk.init(this, com.brivatix.api.SanAdSdk.getDefaultSanAdSettingsBuilder()
                    .setCloudConfigImpl(cloudConfig).setStatsInjection(new com.brivatix.ads.base.IStats() {
                        // All four hooks record the same "event {args}" text, so sdkStats does not
                        // show which hook fired, and the special event's stat class is dropped.
                        public void onEvent(android.content.Context c, String event, java.util.HashMap<String, String> args) { sdkStats.add(event + " " + args); }
                        public void onRandomEvent(android.content.Context c, String event, java.util.HashMap<String, String> args) { sdkStats.add(event + " " + args); }
                        public void onHighRandomEvent(android.content.Context c, String event, java.util.HashMap<String, String> args) { sdkStats.add(event + " " + args); }
                        public void onSpecialEvent(android.content.Context c, String event, java.util.HashMap<String, String> args, Class<?> stat) { sdkStats.add(event + " " + args); }
                    }).build());
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        com.brivatix.offerwall.core.OfferWallSdk.init(this, new com.brivatix.offerwall.core.OfferWallSettings()
                .setOfferwallListener(new com.brivatix.offerwall.core.OfferWallSdk.OfferwallListener() {
                    public void onOfferwallOpen() { offerwallEvents.add("open"); }
                    // Recorded as "show failed: " followed by the reason.
                    public void onOfferwallShowFailed(String reason) { offerwallEvents.add("show failed: " + reason); }
                    public void onOfferwallClose() { offerwallEvents.add("close"); }
                }));
    }
}
