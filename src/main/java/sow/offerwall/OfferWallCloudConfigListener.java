/*
 * Stores and reads cloud configuration values for the offer wall in a single shared-settings store
 * named "ow_cloud_config". Each interface method builds that store through getCloudConfig and
 * passes its key and default straight through, so all values share one key space.
 */
package sow.offerwall;

import android.content.Context;
import android.text.TextUtils;

import com.brivatix.ads.base.ICloudConfigListener;

import sow.cl.SharedSettings;

public class OfferWallCloudConfigListener implements ICloudConfigListener {

    @Override
    public void setConfig(Context context, String key, String value) {
        getCloudConfig(context).putString(key, value);
    }

    @Override
    public boolean hasConfig(Context context, String key) {
        // Counts a key as present only when its stored string is non-empty, so a key set to ""
        // reports false.
        return !TextUtils.isEmpty(getCloudConfig(context).getString(key));
    }

    @Override
    public String getStringConfig(Context context, String key, String defValue) {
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

    /**
     * @return ow_cloud_config
     */
    public final SharedSettings getCloudConfig(Context context) {
        // Builds a new SharedSettings on every call, but always with the same store name.
        // OfferWallLauncher.buildUrl reads "ow_key_url" from this same store.
        return new SharedSettings(context, "ow_cloud_config");
    }
}
