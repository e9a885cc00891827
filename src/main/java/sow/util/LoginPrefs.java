/*
 * Stores the login response under one key in "ow_login". get returns "" when the key is absent,
 * and clear removes the key, so a later get returns "" again.
 */
package sow.util;

import sow.cl.SharedSettings;
import sow.offerwall.AppContext;

/**
 * The stored offerwall login: the login response as JSON text (prefs "ow_login").
 */
public class LoginPrefs {

    public static void saveLoginInfo(String json) {
        settings().putString("login_info", json);
    }

    public static String getLoginInfo() {
        return settings().getString("login_info", "");
    }

    public static void clearLoginInfo() {
        settings().remove("login_info");
    }

    private static SharedSettings settings() {
        return new SharedSettings(AppContext.get(), "ow_login");
    }
}
