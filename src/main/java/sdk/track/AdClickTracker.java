/*
 * Tracks ad shows and clicks. It opens a click URL in a WebView and reports one outcome through
 * ClickCallback. It sends show and click tracking URLs either with timed retries on a shared
 * thread pool or through ClickRequester, and it can walk HTTP 302 redirects by hand. The shared
 * instance holds a cached user agent, filled by startDelayedTask or lazily by reportClick, and
 * every tracking request sends it. The isReported flag is instance state that each bindWebView
 * call resets, so WebView bindings made on the singleton share the one flag.
 */
package sdk.track;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.webkit.URLUtil;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.brivatix.ads.Task;
import com.brivatix.ads.TaskHelper;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import sow.offerwall.AppContext;
import sdk.common.UserAgentHelper;
import sdk.common.WebViewHelper;
import sdk.config.AdConfig;
import sow.log.Logger;
import sow.ad.AdData;
import sdk.request.ClickRequester;
import sdk.settings.AdSettings;
import sdk.stats.StatsReporter;
import sdk.url.UrlUtils;

public class AdClickTracker {
    private static final String TAG = "AD.Mads.AttributionManager";
    /**
     * A cached pool shared by all instances; reportShow and mode 1 of reportClick run their
     * blocking retry loops here, so their sleeps never block the caller's thread.
     */
    public static ExecutorService EXECUTOR = Executors.newCachedThreadPool();
    /**
     * Set once under double-checked locking in getInstance; volatile makes the fully built object
     * visible to threads that skip the lock.
     */
    public static volatile AdClickTracker INSTANCE;
    /**
     * Makes the first outcome of a bindWebView call the only one reported; later page, redirect or
     * error events see it set and stay silent.
     */
    public boolean isReported;
    public String userAgent;
    /**
     * startDelayedTask sets this and nothing in this class resets it, so any later
     * startDelayedTask call does nothing.
     */
    public volatile boolean isRunning = false;
    /**
     * Base sleep in milliseconds before the first retry; RETRY_STEP adds that much again for each
     * further retry, as computed in trackWithRetry.
     */
    public static long RETRY_DELAY = 1000;
    public static long RETRY_STEP = 1000;
    /**
     * True from scheduling until the UI-thread callback has stored userAgent.
     */
    public volatile boolean isScheduled = false;

    /**
     * The unsynchronized check avoids locking once INSTANCE exists, and the second check inside
     * the lock stops two racing threads from each building an instance.
     */
    public static AdClickTracker getInstance() {
        if (INSTANCE == null) {
            synchronized (AdClickTracker.class) {
                if (INSTANCE == null)
                    INSTANCE = new AdClickTracker();
            }
        }

        return INSTANCE;
    }

    public boolean isRunning() {
        return isRunning;
    }

    /**
     * Until the delayed callback runs, userAgent stays null; reportClick reads the user agent
     * directly if it is still empty at that point.
     */
    public void startDelayedTask(Context context) {
        if (!isRunning() && !isScheduled) {
            isScheduled = true;
            isRunning = true;
            Task task = new Task.UICallBackTask(1000) {
                @Override
                public void callBackOnUIThread() {
                    userAgent = UserAgentHelper.getUserAgent();
                    isScheduled = false;
                }
            };
            //延时一秒后在UI线程获取并缓存
            TaskHelper.getInstance().run(task);
        }
    }

    public String userAgent() {
        return userAgent;
    }

    public interface ResultCallback {
        void onResult(boolean hasFailed);
    }

    /**
     * Resets isReported, installs a client that turns the first finished page, app link,
     * non-network scheme or load error into one ClickCallback result, then loads targetUrl. A null
     * WebView reports failure at once and loads nothing.
     */
    public void bindWebView(WebView webView, final String targetUrl, final ClickCallback callback) {
        isReported = false;
        if (null == webView) {
            if (null != callback) {
                callback.onResultClick(false, targetUrl);
            }
            return;
        }
        // An app-link target is reported as success before loading, so the page events that follow
        // are silenced by isReported; the URL is still loaded.
        if (UrlUtils.isAppLink(targetUrl)) {
            if (null != callback) {
                callback.onResultClick(true, targetUrl);
                isReported = true;
            }
        }
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                Logger.d(TAG, "onPageStarted url : " + url);
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                Logger.d(TAG, "onPageFinished url : " + url);
                // A page that finishes with no earlier app link, non-network redirect or error
                // counts as a successful click landing on url.
                if (null != callback && !isReported) {
                    isReported = true;
                    callback.onResultClick(true, url);
                }
                super.onPageFinished(view, url);
            }

            // For a non-null URL, app links and any scheme other than http or https are reported
            // as success and consumed by returning true, so the WebView never tries to open them
            // itself.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Logger.d(TAG, "shouldOverrideUrlLoading url : " + url);
                if (url == null) {
                    return super.shouldOverrideUrlLoading(view, url);
                } else {
                    if (UrlUtils.isAppLink(url)) {
                        if (null != callback && !isReported) {
                            callback.onResultClick(true, url);
                            isReported = true;
                        }
                        return true;
                    }
                    if (!URLUtil.isNetworkUrl(url)) {
                        if (null != callback && !isReported) {
                            callback.onResultClick(true, url);
                            isReported = true;
                        }
                        return true;
                    }
                    // If processUrl rewrites the address, the rewritten one is loaded explicitly
                    // and this navigation is cancelled; an unchanged address lets the WebView
                    // continue as usual.
                    String processedUrl = UrlUtils.processUrl(url);
                    if (url.equals(processedUrl)) {
                        return super.shouldOverrideUrlLoading(view, url);
                    } else {
                        WebViewHelper.loadUrl(view, processedUrl);
                        return true;
                    }
                }
            }

            // Older error callback: the first error is reported as failure with the failing URL,
            // while every error, reported or not, still goes to StatsReporter.
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                if (null != callback && !isReported) {
                    callback.onResultClick(false, failingUrl);
                    isReported = true;
                }
                StatsReporter.reportWebViewError(errorCode, description, failingUrl);
                Logger.d(TAG, "onReceivedError errorCode : " + errorCode + "  description :" + description);
            }

            // Newer overload that carries request and error objects; it reports and records errors
            // the same way as the older one.
            @TargetApi(23)
            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                if (null != callback && !isReported) {
                    callback.onResultClick(false, request.getUrl().toString());
                    isReported = true;
                }
                StatsReporter.reportWebViewError(error.getErrorCode(), error.getDescription().toString(), request.getUrl().toString());
            }
        });
        WebViewHelper.loadUrl(webView, targetUrl);
    }

    /**
     * When the list is null or empty or adInfo is null, nothing is sent and callback is never
     * called. Otherwise each URL is tried in order on the pool, and callback gets hasFailed true
     * if any URL ran out of retries.
     */
    public void reportShow(final List<String> trackUrls, final AdData adInfo, final ResultCallback callback) {
        if (trackUrls == null || trackUrls.isEmpty() || adInfo == null)
            return;
        getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                boolean hasFailed = false;
                for (int i = 0; i < trackUrls.size(); i++) {
                    String trackUrl = trackUrls.get(i);
                    boolean success = trackWithRetry(trackUrl, TrackType.SHOW, adInfo,
                            "#reportShow Ad show, track success = ", "   retryCount = ");
                    if (!success) {
                        hasFailed = true;
                    }
                }

                if (callback != null) callback.onResult(hasFailed);
            }
        });
    }

    /**
     * Mode 1 tracks on the pool with retries, like reportShow. Any other mode hands each processed
     * URL to trackClick, which calls callback once per URL rather than once for the list. An empty
     * or null list calls nothing.
     */
    public void reportClick(final List<String> trackUrls, final AdData adInfo, final ResultCallback callback) {
        if (trackUrls == null || trackUrls.isEmpty())
            return;

        // Filled lazily on the calling thread when startDelayedTask has not yet stored a user
        // agent.
        if (TextUtils.isEmpty(userAgent)) {
            userAgent = UserAgentHelper.getUserAgent();
        }
        if (AdSettings.getClickTrackMode() == 1) {
            getExecutor().execute(new Runnable() {
                @Override
                public void run() {
                    boolean hasFailed = false;
                    for (int i = 0; i < trackUrls.size(); i++) {
                        String trackUrl = trackUrls.get(i);
                        boolean success = trackWithRetry(trackUrl, TrackType.CLICK, adInfo,
                                "#reportClick Ad click, track success = ", "  retryCount = ");
                        if (!success) {
                            hasFailed = true;
                        }

                        Logger.d(TAG, "#reportClick Ad click, track url = " + trackUrl);
                    }
                    if (callback != null) callback.onResult(hasFailed);

                }
            });
        } else {
            for (int i = 0; i < trackUrls.size(); i++) {
                String trackUrl = trackUrls.get(i);
                trackClick(UrlUtils.processUrl(trackUrl), adInfo.getAdId(), callback);
            }
        }
    }

    /**
     * Makes at most maxRetryTime + 1 attempts and stops at the first success. Sleeps grow
     * linearly: with the 1000 ms defaults and a maximum of 2, a failed attempt 0 sleeps 1000 ms
     * and a failed attempt 1 sleeps 2000 ms. No sleep follows the last attempt, and a negative
     * maximum makes no attempt and returns false.
     */
    private boolean trackWithRetry(String trackUrl, TrackType type, AdData adInfo, String successLog, String retryLog) {
        boolean success = false;
        int retryCount = 0;
        int maxRetryTime = AdConfig.getMaxRetryCount();
        while (!success && retryCount <= maxRetryTime) {
            success = TrackHelper.track(trackUrl, userAgent, type, retryCount, maxRetryTime, adInfo.getAdId());
            Logger.d(TAG, successLog + success + retryLog + retryCount);
            retryCount++;
            if (!success && retryCount <= maxRetryTime) {
                try {
                    // An interrupted or failed sleep is ignored, and the loop goes straight to the
                    // next attempt.
                    Thread.sleep(getRetryDelay() + getRetryStep() * (retryCount - 1));
                } catch (Exception e) {
                }
            }
        }
        return success;
    }

    public ExecutorService getExecutor() {
        return EXECUTOR;
    }

    /**
     * Sends one click request through ClickRequester with the current userAgent. The listener
     * tells callback first, then records the outcome, elapsed time, retry count 0 and whether a
     * user agent was present.
     */
    public final void trackClick(final String clickReporterUrl, final String adId, final ResultCallback callback) {
        // Taken before the request, so the duration spans the whole round trip until a listener
        // method fires.
        final long start = System.currentTimeMillis();
        ClickRequester.getInstance().request(AppContext.get(), clickReporterUrl, userAgent, new ClickRequester.Listener() {

            @Override
            public void onSuccess(String response) {
                if (callback != null) callback.onResult(false);
                long duration = System.currentTimeMillis() - start;
                StatsReporter.reportClickResult(TrackType.CLICK, TrackHelper.getTrackKey(clickReporterUrl),
                        "success", 0, duration, adId, !TextUtils.isEmpty(userAgent), clickReporterUrl);
            }

            @Override
            public void onFailed(String error) {
                if (callback != null) callback.onResult(true);
                long duration = System.currentTimeMillis() - start;
                StatsReporter.reportClickResult(TrackType.CLICK, TrackHelper.getTrackKey(clickReporterUrl),
                        "failed", 0, duration, adId, !TextUtils.isEmpty(userAgent), clickReporterUrl);
            }
        });
    }

    public interface ClickCallback {
        void onResultClick(boolean success, String url);
    }

    /**
     * Walks redirects synchronously on the calling thread. Each 302 recurses with its Location
     * header. A 200 reports success with the Location header if one is present, else with the
     * current URL. Any other status, or any exception, reports failure with the URL being tried.
     */
    public void followRedirects(String clickReporterUrl, ClickCallback cb, String userAgent) {
        HttpURLConnection conn = null;
        try {
            URL url = new URL(clickReporterUrl);

            conn = (HttpURLConnection) url.openConnection();
            conn.setConnectTimeout(TrackConfig.getTimeout());
            conn.setReadTimeout(TrackConfig.getTimeout());
            // Automatic redirects are off so that each hop's status and Location header are seen
            // here rather than followed silently.
            conn.setInstanceFollowRedirects(false);
            conn.setRequestProperty("User-Agent", userAgent);
            conn.getContent();                  // don't delete

            // Only 302 is followed; 301, 303 and 307 fall into the failure branch.
            if (conn.getResponseCode() == HttpURLConnection.HTTP_MOVED_TEMP) {

                String location = conn.getHeaderField("Location");
                followRedirects(location, cb, userAgent);
            } else if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                String newUrl = conn.getHeaderField("Location");
                if (TextUtils.isEmpty(newUrl)) {
                    cb.onResultClick(true, clickReporterUrl);
                } else {
                    cb.onResultClick(true, newUrl);
                }
            } else {
                cb.onResultClick(false, clickReporterUrl);
            }
        } catch (Exception e) {
            cb.onResultClick(false, clickReporterUrl);
        } finally {
            // Runs only after the recursive call returns, so each hop's connection stays open
            // until every hop after it has finished.
            if (null != conn) {
                conn.disconnect();
            }
        }
    }

    public static long getRetryDelay() {
        return RETRY_DELAY;
    }

    public static long getRetryStep() {
        return RETRY_STEP;
    }

}
