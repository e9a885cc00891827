/*
 * Builds ACTION_VIEW intents, launches them through AppLauncher, and reports whether a launch
 * succeeded. startAppMarket tries the Play Store package first, then a browser, and last any
 * handler.
 */
package sow.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import sow.action.ActionUtils;
import sow.common.AppLauncher;
import sow.log.Logger;

/**
 * Opens a URL in the browser or a product in the app market.
 */
public class AppStarter {
    public static final String MARKET_PACKAGE = "com.android.vending";

    /**
     * Opens the URL in a browser, without a chooser; with no browser the SDK's landing page opens
     * it when allowed.
     */
    public static boolean startBrowserNoChoice(Context context, String url, boolean landingFallback) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // The browsable category limits resolution to activities that accept links opened from a
        // browser.
        intent.addCategory(Intent.CATEGORY_BROWSABLE);
        // Checking for resolvers first skips the launch when no browser exists. A failed launch
        // also falls through to the landing fallback.
        if (!context.getPackageManager().queryIntentActivities(intent, 0).isEmpty()
                && AppLauncher.launchIntent(context, intent)) {
            return true;
        }
        return landingFallback && ActionUtils.openWebView(url, null, "");
    }

    /** Opens the market URL in the Play Store app when it is installed, else in any app that takes it. */
    public static boolean startAppMarket(Context context, String url, String packageName, String adId) {
        Logger.d("AD.AppStarter", "startAppMarket " + packageName + " ad " + adId + " : " + url);
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // This copy carries the package, so the plain intent stays free of it for the last
        // fallback.
        Intent market = new Intent(intent).setPackage(MARKET_PACKAGE);
        if (!context.getPackageManager().queryIntentActivities(market, 0).isEmpty()) {
            return AppLauncher.launchIntent(context, market);
        }
        // landingFallback is false here, which keeps a market URL out of the SDK's WebView. If no
        // browser opens it, the plain intent is tried.
        return startBrowserNoChoice(context, url, false) || AppLauncher.launchIntent(context, intent);
    }
}
