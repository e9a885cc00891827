/*
 * Holds the process-wide Android Context in a volatile static field. Code without a Context of its
 * own, such as the init and preload helpers, reads it through get.
 */
package sow.offerwall;

import android.content.Context;

import java.util.HashMap;

// 应用Context获取工具类
public final class AppContext {
    public static Context get() {
        return context;
    }

    public static void set(Context context) {
        AppContext.context = context;
    }

    
    public static volatile Context context = null;
    
    static {
        new HashMap<>();
    }
}
