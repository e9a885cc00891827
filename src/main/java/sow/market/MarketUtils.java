/*
 * Helpers that recognise app-store links and decide from the install state whether a store task is
 * over.
 */
package sow.market;

import android.content.Context;
import android.net.Uri;

import sow.common.AppUtils;

/**
 * App-store links and tasks that go through the store.
 */
public class MarketUtils {

    /**
     * A "market:" link or a Google Play web link.
     */
    public static boolean isMarketUrl(String url) {
        if (url == null) {
            return false;
        }
        Uri uri = Uri.parse(url);
        // Matching is exact and case-sensitive: a subdomain of play.google.com, or the scheme
        // "MARKET", returns false.
        return "market".equals(uri.getScheme()) || "play.google.com".equals(uri.getHost());
    }

    /**
     * A store task is over once its app is installed.
     */
    public static boolean isExpired(Context context, String packageName) {
        return AppUtils.isAppInstalled(context, packageName);
    }
}
