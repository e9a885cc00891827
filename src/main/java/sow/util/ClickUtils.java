/*
 * Debounces taps with one shared static timestamp, so the 500 ms window applies across all callers
 * together.
 */
package sow.util;

/**
 * Tells a repeated tap from a fresh one: taps within 500 ms of the last accepted tap.
 */
public class ClickUtils {
    public static long lastClickTime;

    public static synchronized boolean isFastClick() {
        long now = System.currentTimeMillis();
        // A rejected tap does not move lastClickTime, so the window always counts from the last
        // accepted tap.
        if (now - lastClickTime < 500) {
            return true;
        }
        lastClickTime = now;
        return false;
    }
}
