/*
 * Records the time of the latest refresh in epoch milliseconds; the field is volatile so other
 * threads see the new value.
 */
package sow.format;

/**
 * The service module's ad-format state; a sync refreshes it.
 */
public class AdFormatUtil {
    public static volatile long lastRefreshTime;

    public static void refresh() {
        lastRefreshTime = System.currentTimeMillis();
    }
}
