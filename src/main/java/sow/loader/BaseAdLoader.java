/*
 * Runs one ad load for a placement on a worker task. It posts a request, lets AdResponseHandler
 * store the answer, takes the next stored ad and marks it cached or offline from what the server
 * returned. The UI-thread callback then sets adData and adResponse before calling onStartLoading
 * or notifyLoadError, which by default reach the empty onLoaded and onLoadError hooks that
 * subclasses override. requestAds and postAdRequest are static, so the request path is usable
 * without a loader instance.
 */
package sow.loader;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.brivatix.ads.AdError;
import com.brivatix.ads.AdInfo;
import com.brivatix.ads.Task;
import com.brivatix.ads.TaskHelper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;

import sow.ad.AdData;
import sow.addata.AdLoadType;
import sow.adhandler.AdResponseHandler;
import sow.adhandler.ForceAdIdManager;
import sow.common.HttpUtils;
import sow.host.HostConfig;
import sow.log.Logger;
import sow.net.HttpResponse;
import sow.offerwall.AppContext;
import sow.policy.AdPolicy;
import sow.store.AdStore;

/**
 * Loads one Mads ad for a placement: asks the ad server (cloud "san_urls"."mads_ad_host") for the
 * placement's ads, keeps them in the store ({@link AdResponseHandler}, {@link AdStore}) and takes
 * the one to show next; without an answer from the server a stored ad is used (offline). The
 * result reaches onStartLoading, or notifyLoadError, on the main thread.
 */
public abstract class BaseAdLoader {
    private static final String TAG = "Mads.AdLoader";
    public static final String AD_HOST = "http://ads.example/mads/ads";

    public final Context context;
    public final AdInfo adInfo;
    /**
     * Set together on the UI thread when a load finishes. adResponse is replaced on every load,
     * holding a null ad when nothing was found.
     */
    public AdResponse adResponse;
    public AdData adData;

    public BaseAdLoader(Context context, AdInfo adInfo) {
        this.context = context;
        this.adInfo = adInfo;
    }

    /** The requested ad info; its getAdType() names the format. */
    public AdInfo getAdFormat() {
        return adInfo;
    }

    public Map<String, String> getLocalExtras() {
        return adInfo.getLocalExtras();
    }

    public AdData getAdData() {
        return adData;
    }

    /**
     * A loader that has not loaded yet, or found no ad, counts as expired.
     */
    public boolean isExpired() {
        return adData == null || adData.isExpired();
    }

    /**
     * Subclasses override these two to report full-screen or native formats; the base answers
     * false to both.
     */
    public boolean isFullScreen() {
        return false;
    }

    public boolean isNativeLoader() {
        return false;
    }

    public void load() {
        final String placementId = adInfo.getPlacementId();
        // A missing ad format is sent as an empty string instead of failing the request.
        final String format = adInfo.getAdFormat() == null ? "" : adInfo.getAdFormat().getName();
        // execute does the network and store work, and callBackOnUIThread publishes the result
        // afterwards; the field loaded carries the ad from one to the other.
        TaskHelper.getInstance().run(new Task.UICallBackTask() {
            AdData loaded;

            @Override
            public void execute() {
                // A random UUID with its hyphens removed (32 hex characters) tags both the request
                // and the chosen ad.
                String requestId = UUID.randomUUID().toString().replace("-", "");
                List<String> served = requestAds(placementId, format, AdLoadType.LOAD, requestId);
                // The store is read even when the request failed. Without this, an ad stored by an
                // earlier load could not be served offline.
                loaded = AdStore.getInstance().nextAd(placementId);
                if (loaded != null) {
                    // the ad to show gets its macros resolved and its creative cached
                    AdResponseHandler.processAd(loaded);
                    loaded.setRequestId(requestId);
                    // Cached means the chosen creative was not in this answer. For example, served
                    // [c1, c2] with c3 chosen gives true, and a failed request (served null)
                    // always gives true.
                    loaded.cached = served == null || !served.contains(loaded.getCreativeId());
                    // Offline means no server answer at all; an answer that listed other creatives
                    // still counts as online.
                    loaded.setOffline(served == null);
                }
            }

            @Override
            public void callBackOnUIThread() {
                // Assigned before the notify calls, so overrides of onLoaded or onLoadError can
                // already read adData and adResponse.
                adData = loaded;
                adResponse = new AdResponse(placementId, loaded);
                if (loaded == null) {
                    notifyLoadError(AdError.NO_FILL);
                } else {
                    Logger.d(TAG, "#load " + placementId + " -> ad " + loaded.getAdId() + (loaded.isOffline() ? " (offline)" : ""));
                    onStartLoading();
                }
            }
        });
    }

    /**
     * Asks the ad server for a placement's ads and stores the answer. Returns the creative ids it
     * stored, or null when the server could not be reached or gave no answer.
     */
    public static List<String> requestAds(String placementId, String format, AdLoadType loadType, String requestId) {
        // Any exception ends in a logged warning and null, so callers treat it like an unreachable
        // server. This covers building the JSON, the network, parsing the answer and an
        // interrupted wait.
        try {
            Context ctx = AppContext.get();
            JSONObject body = new JSONObject();
            body.put("pos_id", placementId);
            body.put("format", format);
            body.put("load_type", loadType.name());
            body.put("request_id", requestId);
            body.put("app_pkg", ctx == null ? "" : ctx.getPackageName());
            body.put("os_type", "android");
            body.put("os_ver", Build.VERSION.SDK_INT);
            body.put("device_model", Build.MODEL);
            body.put("lang", Locale.getDefault().getLanguage());
            body.put("ts", System.currentTimeMillis());
            // A forced id of 0 adds nothing; any other value is sent as a one-element "aids"
            // array.
            int forced = ForceAdIdManager.getInstance().nextForceAdId(placementId);
            if (forced != 0) {
                body.put("aids", new JSONArray().put(forced));
            }
            // The same 15000 ms is passed on as both timeouts of the POST.
            String content = postAdRequest("mads", TAG, "#requestAds " + placementId + " ", body, 15000);
            if (content == null) {
                return null;
            }
            final List<String> stored = new ArrayList<>();
            // handleResponse delivers the stored creative ids through a callback; the latch lets
            // this thread block until that callback has run.
            final CountDownLatch done = new CountDownLatch(1);
            AdResponseHandler.handleResponse(AdPolicy.getAllowedPlacementIds(), new JSONObject(content),
                    loadType, "net", false, result -> {
                        stored.addAll(result);
                        done.countDown();
                    });
            // If the callback does not arrive within 15 seconds, the result is null, the same as
            // no answer from the server.
            return done.await(15, TimeUnit.SECONDS) ? stored : null;
        } catch (Exception e) {
            Logger.w(TAG, "#requestAds " + placementId + " failed: " + e.getMessage());
            return null;
        }
    }

    /**
     * Posts a request body to the ad server (cloud "san_urls"."mads_ad_host") and returns the
     * answer's body, or null after logging logPrefix + "status " + code under logTag when the
     * server did not answer 200 with a body.
     */
    public static String postAdRequest(String tag, String logTag, String logPrefix, JSONObject body,
                                       int timeoutMs) throws IOException {
        // AD_HOST is the fallback when the config gives no "mads_ad_host" URL.
        String url = HostConfig.getConfigUrl("mads_ad_host", AD_HOST);
        HttpResponse response = HttpUtils.postJson(tag, url, null, body, timeoutMs, timeoutMs);
        // A non-200 status and a 200 with an empty body are handled alike: logged and returned as
        // null, not thrown.
        if (response.getStatusCode() != 200 || TextUtils.isEmpty(response.getContent())) {
            Logger.w(logTag, logPrefix + "status " + response.getStatusCode());
            return null;
        }
        return response.getContent();
    }

    /**
     * These two steps sit between the load result and the onLoaded and onLoadError hooks, so a
     * subclass can step in before them. By default each one only forwards.
     */
    public void onStartLoading() {
        onLoaded();
    }

    public void notifyLoadError(AdError error) {
        onLoadError(error);
    }

    /**
     * Both hooks are empty in the base; subclasses override them to act on the result.
     */
    public void onLoaded() {
    }

    public void onLoadError(AdError error) {
    }
}
