/*
 * Stores one entry per click URL in the "link_record" prefs. Recording the same click URL again
 * overwrites the earlier original.
 */
package sow.utils;

import sow.cl.SharedSettings;
import sow.offerwall.AppContext;

/**
 * Keeps, for each branch click URL an ad's link was rewritten to, the URL it replaced.
 */
public class LinkRecorder {
    public static void record(String clickUrl, String originalUrl) {
        new SharedSettings(AppContext.get(), "link_record").putString(clickUrl, originalUrl);
    }
}
