/*
 * track runs one attempt and never throws: any failure becomes false. Every attempt, good or bad,
 * is reported to the stats with its host, its duration and whether a user agent was sent. Retrying
 * is left to the caller, which passes the attempt number and the maximum only for the log and the
 * stats. get and isSuccess are also used by the click requester.
 */
package sdk.track;

import android.net.Uri;
import android.text.TextUtils;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import sdk.stats.StatsReporter;
import sow.common.HttpUtils;
import sow.log.Logger;
import sow.net.HttpResponse;

/**
 * Sends one tracking ping: a GET on the tracker URL with the WebView's user agent.
 */
public class TrackHelper {
    private static final String TAG = "AD.Mads.TrackHelper";

    /** Pings the URL once; true when the tracker answered 2xx or 3xx. */
    public static boolean track(String url, String userAgent, TrackType type, int retryCount, int maxRetryCount, String adId) {
        long start = System.currentTimeMillis();
        boolean success = false;
        try {
            // An exception from the request, such as a timeout, is logged and counts as a failed
            // attempt.
            success = isSuccess(get("Track", url, userAgent));
        } catch (Exception e) {
            Logger.d(TAG, "track " + type + " failed: " + e.getMessage());
        }
        StatsReporter.reportClickResult(type, getTrackKey(url), success ? "success" : "failed", retryCount,
                System.currentTimeMillis() - start, adId, !TextUtils.isEmpty(userAgent), url);
        // Attempts are logged counting from one: retryCount 0 with maxRetryCount 3 logs "1/4".
        Logger.d(TAG, "track " + type + " " + (retryCount + 1) + "/" + (maxRetryCount + 1) + " " + success + " " + url);
        return success;
    }

    /** A GET on the URL with the user agent (when there is one) and the track timeouts; the tag names the caller in the log. */
    public static HttpResponse get(String tag, String url, String userAgent) throws IOException {
        Map<String, String> headers = new HashMap<>();
        if (!TextUtils.isEmpty(userAgent)) {
            headers.put("User-Agent", userAgent);
        }
        return HttpUtils.get(tag, url, headers, TrackConfig.getTimeout(), TrackConfig.getTimeout());
    }

    /** True when the tracker answered 2xx or 3xx. */
    public static boolean isSuccess(HttpResponse response) {
        return response.getStatusCode() >= 200 && response.getStatusCode() < 400;
    }

    /** The tracker a URL goes to: its host. */
    public static String getTrackKey(String url) {
        try {
            String host = Uri.parse(url).getHost();
            // A URL without a host, or one that fails to parse, gives an empty key.
            return host == null ? "" : host;
        } catch (Exception e) {
            return "";
        }
    }
}
