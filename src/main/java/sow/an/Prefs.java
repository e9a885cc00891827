/*
 * Reads one boolean from the "mads_settings" prefs, opening them through the app context on every
 * call.
 */
package sow.an;

import sow.cl.SharedSettings;
import sow.offerwall.AppContext;

/**
 * The Mads ad network's prefs file "mads_settings".
 */
public class Prefs {
    public static boolean getBoolean(String key, boolean def) {
        return new SharedSettings(AppContext.get(), "mads_settings").getBoolean(key, def);
    }
}
