/*
 * Static checks on a click's target URL; none of them touches the network.
 */
package sdk.url;

import android.net.Uri;
import android.text.TextUtils;
import android.webkit.URLUtil;

/**
 * Tells the kinds of URLs that a click can lead to apart.
 */
public class UrlUtils {
    /** A link that an app opens rather than a web page: the market, an intent, or a Play Store page. */
    public static boolean isAppLink(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        Uri uri = Uri.parse(url);
        String scheme = uri.getScheme();
        return "market".equalsIgnoreCase(scheme) || "intent".equalsIgnoreCase(scheme)
                || ("play.google.com".equalsIgnoreCase(uri.getHost()) && url.contains("/store/apps/"));
    }

    /** The URL as it is requested: trimmed, with spaces escaped. */
    public static String processUrl(String url) {
        return url == null ? null : url.trim().replace(" ", "%20");
    }

    /**
     * True only for http or https URLs that have a host, so an empty or relative URL fails.
     */
    public static boolean isValidUrl(String url) {
        return URLUtil.isNetworkUrl(url) && Uri.parse(url).getHost() != null;
    }
}
