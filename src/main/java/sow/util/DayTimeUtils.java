/*
 * Local-calendar helpers that work on epoch milliseconds and the default time zone offset.
 */
package sow.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public final class DayTimeUtils {
    public static String formatDate(long time) {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date(time));
    }

    // Start of the local day containing the given time
    public static long getDayStart(long time) {
        // Offset plus time gives local wall-clock millis, and its remainder modulo one day is the
        // time elapsed since local midnight.
        return time - ((((long) TimeZone.getDefault().getOffset(time)) + time) % 86400000L);
    }

    // The given hour of the following local day
    public static long getNextDayTime(long time, int hour) {
        return getDayStart(time) + (((long) (hour + 24)) * 60 * 60 * 1000);
    }
}
