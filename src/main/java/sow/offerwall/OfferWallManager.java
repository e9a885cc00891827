/*
 * Saves and reads the offerwall setting as JSON text under "setting" in the "ow_setting" settings;
 * reading returns "" when nothing has been saved.
 */
package sow.offerwall;

import android.content.Context;

import sow.cl.SharedSettings;
import sow.model.OfferWallSetting;

/**
 * The offerwall setting last saved from an init action.
 */
public class OfferWallManager {
    public static String getSettingJson() {
        return new SharedSettings(AppContext.get(), "ow_setting").getString("setting", "");
    }

    public static void saveSetting(Context context, OfferWallSetting setting) {
        new SharedSettings(context, "ow_setting").putString("setting", setting.toString());
    }
}
