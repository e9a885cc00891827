package sow.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public final class DayTimeUtils {
    public static String formatDate(long j) {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date(j));
    }

    // Start of the local day containing the given time
    public static long getDayStart(long j) {
        return j - ((((long) TimeZone.getDefault().getOffset(j)) + j) % 86400000L);
    }

    // The given hour of the following local day
    public static long getNextDayTime(long j, int i) {
        return getDayStart(j) + (((long) (i + 24)) * 60 * 60 * 1000);
    }
}
