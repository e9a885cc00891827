/*
 * Declares storage of keyed string config values through a Context, with a presence check and
 * typed getters that each take a default value.
 */
package com.brivatix.ads.base;

import android.content.Context;

public interface ICloudConfigListener {

    void setConfig(Context context, String key, String value);

    boolean hasConfig(Context context, String key);

    String getStringConfig(Context context, String key, String defaultValue);

    int getIntConfig(Context context, String key, int defaultValue);

    long getLongConfig(Context context, String key, long defaultValue);

    boolean getBooleanConfig(Context context, String key, boolean defaultValue);
}
