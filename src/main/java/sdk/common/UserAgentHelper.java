/*
 * Reads the stored user agent first and asks WebSettings only when none is stored, saving the
 * answer for later calls.
 */
package sdk.common;

import android.text.TextUtils;
import android.webkit.WebSettings;

import sow.cl.SettingsStore;
import sow.log.Logger;
import sow.offerwall.AppContext;

/**
 * The WebView's user agent, kept in the settings store once read.
 */
public class UserAgentHelper {
    public static String getUserAgent() {
        String userAgent = SettingsStore.getWebSettingsUa();
        if (!TextUtils.isEmpty(userAgent)) {
            return userAgent;
        }
        try {
            userAgent = WebSettings.getDefaultUserAgent(AppContext.get());
            SettingsStore.setWebSettingsUa(userAgent);
        } catch (Exception e) {
            // On failure nothing is saved and the empty stored value is returned, so the next call
            // tries again.
            Logger.w("AD.UserAgent", "getDefaultUserAgent failed: " + e.getMessage());
        }
        return userAgent;
    }
}
