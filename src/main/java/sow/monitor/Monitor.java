/*
 * A shared dispatcher that forwards app install and removal events to its registered listeners. It
 * forwards only after start has been called and while MonitorConfig is enabled; events arriving at
 * other times are dropped, not queued. The listener list is copy-on-write, so a listener added
 * during dispatch does not disturb the loop already running.
 */
package sow.monitor;

import android.content.Context;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import sow.log.Logger;

/**
 * Passes the installs and removals of apps that the package receiver hears of to its listeners,
 * once started and while MonitorConfig enables it.
 */
public class Monitor {
    private static final Monitor INSTANCE = new Monitor();
    public final List<MonitorEvents.Listener> listeners = new CopyOnWriteArrayList<>();
    public volatile boolean started;

    public static Monitor getInstance() {
        return INSTANCE;
    }

    public void addListener(MonitorEvents.Listener listener) {
        // Null and already registered listeners are ignored, so each listener is called once per
        // event.
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void start() {
        started = true;
        Logger.d("AD.CPI.Monitor", "start, enabled " + MonitorConfig.isEnabled());
    }

    /**
     * The config is read on every event, so toggling MonitorConfig takes effect immediately, even
     * after start.
     */
    public boolean isActive() {
        return started && MonitorConfig.isEnabled();
    }

    public void onPackageAdded(Context context, String packageName) {
        if (isActive()) {
            for (MonitorEvents.Listener listener : listeners) {
                listener.onPackageAdded(context, packageName);
            }
        }
    }

    public void onPackageRemoved(Context context, String packageName) {
        if (isActive()) {
            for (MonitorEvents.Listener listener : listeners) {
                listener.onPackageRemoved(context, packageName);
            }
        }
    }
}
