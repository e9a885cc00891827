package sow.cr;

import sow.cl.SharedSettings;
import sow.offerwall.AppContext;

/**
 * Keeps a value under a key in the app's default settings file.
 */
public class ValueStore {
    public static void save(String key, String value) {
        new SharedSettings(AppContext.get()).putString(key, value);
    }
}
