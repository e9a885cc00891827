/*
 * Maps an ad type string to a FullScreenAd when the string begins with the interstitial, rewarded
 * or rewarded-interstitial format name, so a name followed by a size suffix still matches. A null,
 * empty or other type returns null. The ad comes back without data, so the caller must call init
 * on it.
 */
package sow.ad;

import android.text.TextUtils;

import com.brivatix.ads.AdFormat;

/**
 * Makes the ad object for a requested ad type (a format name, maybe with a size): the full-screen
 * formats get a {@link FullScreenAd}, other types none.
 */
public class AdFactory {
    private static final AdFactory INSTANCE = new AdFactory();

    public static AdFactory getInstance() {
        return INSTANCE;
    }

    public FullScreenAd createAd(String adType) {
        if (TextUtils.isEmpty(adType)) {
            return null;
        }
        // Example: a type that starts with the rewarded format's name matches on the second pass
        // and returns a new FullScreenAd; a type matching none of the three falls through to null.
        for (AdFormat format : new AdFormat[]{AdFormat.INTERSTITIAL, AdFormat.REWARDED_AD, AdFormat.REWARDED_INTERSTITIAL}) {
            if (adType.startsWith(format.getName())) {
                return new FullScreenAd();
            }
        }
        return null;
    }
}
