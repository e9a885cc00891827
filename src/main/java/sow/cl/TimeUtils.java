/*
 * Time helpers: a clock anchored by markBase that advances with elapsed realtime, day differences,
 * labels placing a duration among bucket bounds, comparisons treating -1 as unset, calendar-day
 * equality and date formatting. now() relies on markBase having run; before that both bases are
 * zero, so it returns time since boot.
 */
package sow.cl;

import android.os.SystemClock;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class TimeUtils {
    
    /*-----------------基础时间----------------------*/
    public static long             baseWallClock;
    public static long             baseElapsed;
    
    /*---------------------------------------------*/
    
    public static void markBase() {
        
        // Both bases are taken together so now() can add elapsed realtime since this moment; later
        // wall clock changes do not move it.
        baseWallClock = System.currentTimeMillis();
        baseElapsed = SystemClock.elapsedRealtime();
    }
    
    public static long now() {
        
        // 基础时间 + 距离基础时间过去了多少毫秒
        return baseWallClock + (SystemClock.elapsedRealtime() - baseElapsed);
    }
    
    public static long dayDiff(long timeMillis1, long timeMillis2) {
        
        // Integer division splits days at UTC midnight: 86,399,999 and 86,400,000 differ by 1
        // although only 1 ms apart.
        return (timeMillis1 / 86400000L) - (timeMillis2 / 86400000L);
    }
    
    /**
     * buckets must be ascending and non-empty. With {1, 2, 5}: 3 gets the range label for 2 to 5;
     * 2 equals a bucket 1 above the previous and gets its bare label; 5 equals a bucket 3 above
     * the previous, so the loop goes on and ends at the >= label for 5; 0.5 gets the < label for
     * 1.
     */
    public static String describeBucket(float value, float[] buckets) {
        
        for (int i = 0; i < buckets.length; i++) {
            if (Float.compare(value, buckets[i]) == 0 && (i == 0 || buckets[i] - buckets[i - 1] == 1.0f)) {
                // 正好落在第一个边界上，或与前一个边界只差 1
                return formatDuration(buckets[i]);
            } else if (value >= buckets[i]) {
                continue;
            } else if (i == 0) {
                return "<" + formatDuration(buckets[i]);
            } else {
                return ">=" + formatDuration(buckets[i - 1])
                    + ", <" + formatDuration(buckets[i]);
            }
            
        }
        
        // Reached when value is at or above the last bucket; an empty array has no last bucket and
        // throws here.
        return ">=" + formatDuration(buckets[buckets.length - 1]);
    }
    
    public static String formatDuration(float seconds) {
        
        // The largest unit not above the value is used: 90 is divided by 60 to 1.5 with unit m,
        // while 59 stays in seconds.
        long divider = 1;
        String unit = "s";
        if (seconds >= 60) {
            
            divider = 60;
            unit = "m";
        }
        
        if (seconds >= 60 * 60) {
            
            divider = 60 * 60;
            unit = "h";
        }
        
        if (seconds >= 60 * 60 * 24) {
            
            divider = 60 * 60 * 24;
            unit = "d";
        }
        
        return sow.util.StringUtils.formatDecimal("#.#", seconds / divider) + unit;
    }
    
    public static boolean isBefore(long earlyTime, long laterTime) {
        
        // Only earlyTime is checked for -1, which gives false; otherwise true only when laterTime
        // is strictly less than earlyTime.
        if (earlyTime == -1L) {
            
            return false;
        } else {
            
            return laterTime < earlyTime;
        }
    }
    
    public static boolean isAfter(long earlyTime, long laterTime) {
        
        if (earlyTime == -1L) {
            
            return false;
        } else {
            
            return laterTime > earlyTime;
        }
    }
    
    
    public static boolean isSameDayMillis(long timeMillis1, long timeMillis2) {
        
        try {
            Calendar calendar1 = Calendar.getInstance();
            Calendar calendar2 = Calendar.getInstance();
            
            // Formatting and parsing back in the default time zone drops the milliseconds; any
            // failure is caught and gives false.
            SimpleDateFormat dateFormat1 = new SimpleDateFormat("yyyy-MM-dd  HH:mm:ss", Locale.US);
            SimpleDateFormat dateFormat2 = new SimpleDateFormat("yyyy-MM-dd  HH:mm:ss", Locale.US);
            
            String s1 = dateFormat1.format(timeMillis1);
            String s2 = dateFormat2.format(timeMillis2);
            
            Date date1 = dateFormat1.parse(s1);
            Date date2 = dateFormat2.parse(s2);
            
            if (date1 != null && date2 != null) {
                
                calendar1.setTime(date1);
                calendar2.setTime(date2);
                
                return isSameDay(calendar1, calendar2);
            }
            
            return false;
        } catch (Exception e) {
            
            e.printStackTrace();
            return false;
        }
    }
    
    public static boolean isSameDay(Calendar calendar1, Calendar calendar2) {
        
        if (calendar1 != null && calendar2 != null) {
            
            // Era, year and day of year must all match; a null calendar gives false.
            boolean isSameEra = calendar1.get(Calendar.ERA) == calendar2.get(Calendar.ERA);
            boolean isSameYear =
                isSameEra && calendar1.get(Calendar.YEAR) == calendar2.get(Calendar.YEAR);
            return isSameYear && calendar1.get(Calendar.DAY_OF_YEAR) == calendar2.get(Calendar.DAY_OF_YEAR);
        } else {
            
            return false;
        }
    }
    
    public static String formatTime(long time, String format) {
        
        // A time of zero or less means now; the date is written in the English locale and default
        // time zone.
        if (time <= 0) {
            time = System.currentTimeMillis();
        }
        
        Date date = new Date(time);
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(format, Locale.ENGLISH);
        
        return simpleDateFormat.format(date);
    }
    
    
}
