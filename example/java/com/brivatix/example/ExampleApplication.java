package com.brivatix.example;

import android.app.Application;

/**
 * The example host app: initialises the SDK the way a host app does, talking to the stand-in
 * servers whose address ExampleHost gives.
 */
public class ExampleApplication extends Application {
    /** Base URL of the stand-in server, set by ExampleHost before the app starts. */
    public static String serverUrl;

    @Override
    public void onCreate() {
        super.onCreate();
    }
}
