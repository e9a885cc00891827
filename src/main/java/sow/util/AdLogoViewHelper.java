/*
 * Shows or hides an ad's logo view: it is visible only when a remote config switch, which defaults
 * to on, is set and the ad reports having a logo.
 */
package sow.util;

import android.view.View;

import sow.ad.AdData;
import sow.offerwall.AppContext;

public class AdLogoViewHelper {
    public static void setVisibility(AdData ad, View v) {
        // A null view is ignored.
        if (v == null)
            return;
        v.setVisibility(isLogoEnabled(ad) ? View.VISIBLE : View.GONE);
    }

    public static boolean isLogoEnabled(AdData ad) {
        return sow.manager.CloudConfig.getBoolean(AppContext.get(), "ad_logo_enable", true)
                && ad.hasAdLogo();
    }
}
