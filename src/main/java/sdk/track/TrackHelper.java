package sdk.track;

import android.net.Uri;
import android.text.TextUtils;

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
            Map<String, String> headers = new HashMap<>();
            if (!TextUtils.isEmpty(userAgent)) {
                headers.put("User-Agent", userAgent);
            }
            HttpResponse response = HttpUtils.get("Track", url, headers, TrackConfig.getTimeout(), TrackConfig.getTimeout());
            success = response.getStatusCode() >= 200 && response.getStatusCode() < 400;
        } catch (Exception e) {
            Logger.d(TAG, "track " + type + " failed: " + e.getMessage());
        }
        StatsReporter.reportClickResult(type, getTrackKey(url), success ? "success" : "failed", retryCount,
                System.currentTimeMillis() - start, adId, !TextUtils.isEmpty(userAgent), url);
        Logger.d(TAG, "track " + type + " " + (retryCount + 1) + "/" + (maxRetryCount + 1) + " " + success + " " + url);
        return success;
    }

    /** The tracker a URL goes to: its host. */
    public static String getTrackKey(String url) {
        try {
            String host = Uri.parse(url).getHost();
            return host == null ? "" : host;
        } catch (Exception e) {
            return "";
        }
    }
}
