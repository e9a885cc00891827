/*
 * One volatile flag, false until setEnabled(true), that Monitor checks before forwarding each
 * event.
 */
package sow.monitor;

/**
 * Whether the package monitor passes events on.
 */
public class MonitorConfig {
    public static volatile boolean enabled;

    public static void setEnabled(boolean enabled) {
        MonitorConfig.enabled = enabled;
    }

    public static boolean isEnabled() {
        return enabled;
    }
}
