/*
 * Implements the cloud-config listener by writing and reading values in one SharedSettings store
 * named san_sdk_cloud_config, with each method opening that store afresh through getCloudConfig.
 */
package com.brivatix.core;

import android.content.Context;
import android.text.TextUtils;

import com.brivatix.ads.base.ICloudConfigListener;

import sow.cl.SharedSettings;

public class DefaultCloudConfigImpl implements ICloudConfigListener {

    @Override
    public void setConfig(Context context, String key, String configStr) {
        getCloudConfig(context).putString(key, configStr);
    }

    @Override
    public boolean hasConfig(Context context, String key) {
        // A key stored with an empty string counts as absent, the same as a key that was never
        // set.
        return !TextUtils.isEmpty(getCloudConfig(context).getString(key));
    }

    @Override
    public String getStringConfig(Context context, String key, String defValue) {
        // The typed getters pass defValue through to SharedSettings unchanged.
        return getCloudConfig(context).getString(key, defValue);
    }

    @Override
    public int getIntConfig(Context context, String key, int defValue) {
        return getCloudConfig(context).getInt(key, defValue);
    }

    @Override
    public long getLongConfig(Context context, String key, long defValue) {
        return getCloudConfig(context).getLong(key, defValue);
    }

    @Override
    public boolean getBooleanConfig(Context context, String key, boolean defValue) {
        return getCloudConfig(context).getBoolean(key, defValue);
    }

    public final SharedSettings getCloudConfig(Context context) {
        // A new SharedSettings is built on every call, but all of them use the same store name, so
        // they all address the same named store.
        return new SharedSettings(context, "san_sdk_cloud_config");
    }
}
