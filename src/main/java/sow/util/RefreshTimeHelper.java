/*
 * Decides whether a keyed action is due again by comparing the current time with the time last
 * saved through markRefreshed in RefreshTimeStore.
 */
package sow.util;

import android.text.TextUtils;

import java.util.Date;

public class RefreshTimeHelper {
    public static void markRefreshed(String key) {
        markRefreshed(key, new Date());
    }

    public static void markRefreshed(String key, Date date) {
        if (!TextUtils.isEmpty(key)) {
            RefreshTimeStore.setRefreshTime(key, date.getTime());
        }
    }

    public static boolean shouldRefresh(String key, int intervalMinutes) {
        if (TextUtils.isEmpty(key)) {
            return false;
        }
        if (intervalMinutes == 0) {
            return true;
        }
        long lastTime = RefreshTimeStore.getRefreshTime(key, -1);
        // Math.abs also treats a stored time in the future as elapsed; e.g. with interval 30, a
        // gap of 1800000 ms in either direction triggers a refresh.
        if (lastTime == -1 || Math.abs(System.currentTimeMillis() - lastTime) >= ((long) intervalMinutes) * 60000) {
            return true;
        }
        return false;
    }
}
