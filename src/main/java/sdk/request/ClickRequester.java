package sdk.request;

import android.content.Context;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import sdk.track.TrackConfig;
import sow.common.HttpUtils;
import sow.net.HttpResponse;

/**
 * Requests a click URL once, off the calling thread, with the given user agent.
 */
public class ClickRequester {
    private static final ClickRequester INSTANCE = new ClickRequester();
    public final ExecutorService executor = Executors.newCachedThreadPool();

    public static ClickRequester getInstance() {
        return INSTANCE;
    }

    public void request(Context context, final String url, final String userAgent, final Listener listener) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    Map<String, String> headers = new HashMap<>();
                    if (!TextUtils.isEmpty(userAgent)) {
                        headers.put("User-Agent", userAgent);
                    }
                    HttpResponse response = HttpUtils.get("Click", url, headers, TrackConfig.getTimeout(), TrackConfig.getTimeout());
                    if (response.getStatusCode() >= 200 && response.getStatusCode() < 400) {
                        listener.onSuccess(response.getContent());
                    } else {
                        listener.onFailed("http " + response.getStatusCode());
                    }
                } catch (Exception e) {
                    listener.onFailed(String.valueOf(e.getMessage()));
                }
            }
        });
    }

    public interface Listener {
        void onSuccess(String response);

        void onFailed(String error);
    }
}
