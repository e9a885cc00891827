/*
 * A single shared instance posts each request to the click tracker's executor. request therefore
 * returns at once, and the listener is called later on that executor's thread. A click request is
 * never retried: a status outside 2xx/3xx and any exception both end in onFailed.
 */
package sdk.request;

import android.content.Context;

import sdk.track.AdClickTracker;
import sdk.track.TrackHelper;
import sow.net.HttpResponse;

/**
 * Requests a click URL once, off the calling thread, with the given user agent.
 */
public class ClickRequester {
    private static final ClickRequester INSTANCE = new ClickRequester();

    public static ClickRequester getInstance() {
        return INSTANCE;
    }

    public void request(Context context, final String url, final String userAgent, final Listener listener) {
        AdClickTracker.getInstance().getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    HttpResponse response = TrackHelper.get("Click", url, userAgent);
                    if (TrackHelper.isSuccess(response)) {
                        listener.onSuccess(response.getContent());
                    } else {
                        // The reason is "http " plus the status, e.g. "http 404". A thrown
                        // exception with no message gives "null".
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
