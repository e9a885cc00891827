/*
 * Keeps the first-init timestamp in the "san_user_info" prefs, so it survives restarts. The
 * promotion-user flag lives in memory only, so it resets to false at each process start.
 */
package sow.user;

import android.content.Context;

import sow.cl.SharedSettings;

/**
 * What the SDK knows of the app's user: when the SDK first ran, and whether the user came from a
 * promotion.
 */
public class UserInfo {
    /**
     * volatile, so a write on one thread is seen by readers on other threads; the value is never
     * persisted.
     */
    public static volatile boolean promotionUser = false;

    /**
     * The first call stamps the time; later calls return the stamped time.
     */
    public static synchronized long getFirstInitTime(Context context) {
        SharedSettings settings = new SharedSettings(context, "san_user_info");
        long time = settings.getLong("first_init_time", 0L);
        // A stored value of 0 or less counts as unset. synchronized, so two concurrent first calls
        // cannot stamp different times.
        if (time <= 0) {
            time = System.currentTimeMillis();
            settings.putLong("first_init_time", time);
        }
        return time;
    }

    public static void setPromotionUser(boolean isPromotionUser) {
        promotionUser = isPromotionUser;
    }

    public static boolean isPromotionUser() {
        return promotionUser;
    }
}
