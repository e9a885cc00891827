/*
 * Builds the header map and timeout, sends a GET or POST through HttpUtils, and turns the response
 * or any exception into a status string and body. The result then goes to the callback, either
 * posted to the main looper or called directly, depending on enabled. execute picks between
 * running request on the caller's thread and running it as a TaskHelper task.
 */
package sow.web;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.brivatix.ads.Task;
import com.brivatix.ads.TaskHelper;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import sow.callback.ResultCallback;
import sow.common.HttpUtils;
import sow.log.Logger;
import sow.net.HttpResponse;

/**
 * Runs one HTTP request for a web page (method 0 GET, 1 POST) and hands back the status code and
 * body. Blocking requests run on the calling thread and return the body; others run in the
 * background and return "". While enabled, the callback is posted to the main thread.
 */
public class WebRequester {
    public final Context context;
    public final boolean blocking;
    /**
     * True posts results to the main thread; false calls the callback directly on whatever thread
     * ran the request.
     */
    public boolean enabled = true;

    public WebRequester(Context context, boolean blocking) {
        this.context = context;
        this.blocking = blocking;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * In non-blocking mode the body only arrives through the callback, because the return value is
     * always "".
     */
    public String execute(final String url, final int method, final String body, final String contentType,
                          final String tag, final int timeoutMs, final Map<String, String> headers,
                          final ResultCallback<String, String> callback) {
        if (blocking) {
            return request(url, method, body, contentType, tag, timeoutMs, headers, callback);
        }
        TaskHelper.getInstance().run(new Task() {
            @Override
            public void execute() {
                request(url, method, body, contentType, tag, timeoutMs, headers, callback);
            }
        });
        return "";
    }

    public final String request(String url, int method, String body, String contentType, String tag,
                                int timeoutMs, Map<String, String> headers,
                                ResultCallback<String, String> callback) {
        String code;
        String content;
        try {
            // Works on a copy, so the caller's headers map is not changed.
            Map<String, String> all = new HashMap<>();
            if (headers != null) all.putAll(headers);
            // Put after the copied headers, so a non-empty contentType replaces any Content-Type
            // given in headers.
            if (!TextUtils.isEmpty(contentType)) all.put("Content-Type", contentType);
            // A timeout of zero or less becomes 15000 ms, and the same value is passed as both
            // timeout arguments.
            int timeout = timeoutMs > 0 ? timeoutMs : 15000;
            // Only method 1 posts, and a null body is sent as zero bytes; every other method value
            // performs a GET.
            HttpResponse response = method == 1
                    ? HttpUtils.post(tag, url, all, (body == null ? "" : body).getBytes(StandardCharsets.UTF_8), timeout, timeout)
                    : HttpUtils.get(tag, url, all, timeout, timeout);
            code = String.valueOf(response.getStatusCode());
            content = response.getContent();
        } catch (Exception e) {
            Logger.w("WebRequester", url + " failed: " + e);
            code = "-1";
            content = "";
        }
        deliver(callback, code, content);
        return content;
    }

    public final void deliver(final ResultCallback<String, String> callback, final String code, final String content) {
        if (callback == null) return;
        if (enabled) {
            new Handler(Looper.getMainLooper()).post(() -> callback.onResult(code, content));
        } else {
            callback.onResult(code, content);
        }
    }
}
