/*
 * Declares the hooks for ad statistics: each call takes a Context, a placement name and a
 * string-to-string argument map, and onSpecialEvent also takes a class.
 */
package com.brivatix.ads.base;

import android.content.Context;

import java.util.HashMap;

public interface IStats {

    /**
     * 用于做广告相关统计
     */
    void onEvent(Context context, String placement, HashMap<String, String> args);

    void onRandomEvent(Context context, String placement, HashMap<String, String> args);

    void onHighRandomEvent(Context context, String placement, HashMap<String, String> args);

    void onSpecialEvent(Context context, String placement, HashMap<String, String> args, Class<?> stat);
}
