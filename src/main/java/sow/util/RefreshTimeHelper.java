package sow.util;

import android.text.TextUtils;

import java.util.Date;

public class RefreshTimeHelper {
    public static void markRefreshed(String str) {
        markRefreshed(str, new Date());
    }

    public static void markRefreshed(String str, Date date) {
        if (!TextUtils.isEmpty(str)) {
            RefreshTimeStore.setRefreshTime(str, date.getTime());
        }
    }

    public static boolean shouldRefresh(String str, int i) {
        if (TextUtils.isEmpty(str)) {
            return false;
        }
        if (i == 0) {
            return true;
        }
        long lastTime = RefreshTimeStore.getRefreshTime(str, -1);
        if (lastTime == -1 || Math.abs(System.currentTimeMillis() - lastTime) >= ((long) i) * 60000) {
            return true;
        }
        return false;
    }
}
