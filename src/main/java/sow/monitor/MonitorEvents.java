/*
 * Defines the callbacks a listener receives from Monitor when an app is installed or removed.
 */
package sow.monitor;

import android.content.Context;

/**
 * The events of the package monitor.
 */
public class MonitorEvents {
    public interface Listener {
        void onPackageAdded(Context context, String packageName);

        void onPackageRemoved(Context context, String packageName);
    }
}
