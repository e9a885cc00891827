package sow.game;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.brivatix.R;
import com.brivatix.ads.Task;
import com.brivatix.ads.TaskHelper;

import java.io.IOException;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import sow.common.HttpUtils;
import sow.core.AccountManager;
import sow.offerwall.AppContext;
import sow.json.JsonUtils;
import sow.log.Logger;
import sow.model.CommonResult;
import sow.model.GameTaskItem;
import sow.model.SignDate;
import sow.net.HttpResponse;
import sow.ui.ToastUtils;

/**
 * <p>
 *     游戏 http 请求辅助
 * </p>
 *
 */
public class GameHttpHelper {

    /**
     * Shared by every parse* call, so the logout throttle below applies across all requests.
     */
    private static final String TAG = "GameHttpHelp";
    public static long lastLoginOutTime = 0L;

    private static final int MAX_RETRY = 3;

    /**
     * Tries up to MAX_RETRY (3) times and returns null if every attempt throws IOException.
     * Connect and read timeouts are 15 s each.
     */
    @Nullable
    public static HttpResponse postWithRetry(String urlString, Map<String, String> reqHeader, JSONObject reqBody) {
        HttpResponse response = null;
        int retryCount = 0;
        while (retryCount < MAX_RETRY) {
            try {
                response = HttpUtils.postJson("api", urlString,
                        reqHeader, reqBody, 15 * 1000, 15 * 1000);
                break;
            } catch (IOException e) {
                // retryCount is increased inside this log call, so the back-off below sees 1, 2,
                // 3.
                Logger.log(TAG, "doRetryPost(): URL: " + urlString + ", Retry count:" + (++retryCount) + " and exception:" + e.toString());
                try {
                    // back-off in milliseconds
                    Thread.sleep(1 + (retryCount - 1) * 2);
                } catch (Exception ex2) {
                    Logger.log(TAG, "#" + "getUrlResponse" + " exception=" + ex2.getMessage());
                }
            }
        }

        return response;
    }

    public static GameTaskItem parseGameTask(String stringJson) {
        try {
            JSONObject jsonObject = new JSONObject(stringJson);
            handleResultCode(jsonObject);
            return new GameTaskItem(jsonObject);
        } catch (JSONException e) {
            Logger.log(TAG, "#" + "parseGameTaskItemJson" + " exception=" + e.getMessage());
        }
        return null;
    }

    /**
     * Like postWithRetry, but sends the body as raw bytes and waits whole seconds between tries.
     * Returns null after three IOExceptions.
     */
    public static HttpResponse postJsonWithRetry(String urlString, Map<String, String> reqHeader, String jsonBody) {
        HttpResponse response = null;
        // These headers are written into the caller's map, so the caller sees them afterwards.
        reqHeader.put("Content-Type", "application/json");
        reqHeader.put("Accept-Charset", "UTF-8");
        int retryCount = 0;
        while (retryCount < MAX_RETRY) {
            try {
                response = HttpUtils.post("api", urlString,
                        reqHeader, jsonBody.getBytes(), 15 * 1000, 15 * 1000);
                break;
            } catch (IOException e) {
                Logger.log(TAG, "doRetryPost(): URL: " + urlString + ", Retry count:" + (++retryCount) + " and exception:" + e.toString());

                try {
                    // Waits 1 s, 3 s and 5 s after the first, second and third failure.
                    Thread.sleep((1 + (retryCount - 1) * 2) * 1000);
                } catch (Exception ignored) {
                }
            }
        }

        return response;
    }

    /**
     * Single attempt with caller-given timeouts. Returns null on IOException.
     */
    public static HttpResponse postJson(String urlString, Map<String, String> reqHeader, String jsonBody, int connTimeOut, int readTimeOut) {
        HttpResponse response = null;
        reqHeader.put("Content-Type", "application/json");
        reqHeader.put("Accept-Charset", "UTF-8");
        try {
            response = HttpUtils.post("api", urlString,
                    reqHeader, jsonBody.getBytes(), connTimeOut, readTimeOut);
        } catch (IOException e) {
            Logger.log(TAG, "doRetryPost(): URL: " + urlString + " and exception:" + e.toString());
        }

        return response;
    }

    public static CommonResult parseCommonResult(String jsonString) {
        if (TextUtils.isEmpty(jsonString)) {
            return null;
        }

        try {
            JSONObject jsonObject = new JSONObject(jsonString);
            // Runs before the model is built, so a logout or toast happens even when parsing then
            // succeeds. A non-integer "code" throws here and makes this method return null.
            handleResultCode(jsonObject);
            return new CommonResult(jsonObject);
        } catch (JSONException e) {
            Logger.log(TAG, "#" + "parseCommonResultModel" + " exception=" + e.getMessage());
        }

        return null;
    }


    public static String getStringField(JSONObject json, String key) {
        return JsonUtils.getString(json, key);
    }

    public static String getStringFieldOr(JSONObject json, String key, boolean nullToEmpty) {
        return JsonUtils.optString(json, key, nullToEmpty);
    }

    public static SignDate parseSignDate(String json) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }

        try {
            JSONObject jsonObject = new JSONObject(json);
            handleResultCode(jsonObject);
            return new SignDate(jsonObject);
        } catch (JSONException e) {
            Logger.log(TAG, "#" + "parseSignDateModel" + " exception=" + e.getMessage());
        }

        return null;
    }

    /**
     * A missing "code" becomes -1006, which matches neither branch below, so it is ignored. -1
     * shows the server's "msg" as a toast.
     */
    public static void handleResultCode(JSONObject objectJson) throws JSONException {
        int code;
        if (objectJson.has("code")) {
            code = objectJson.getInt("code");
        } else {
            // no code in the response
            code = -1006;
        }
        final String msg = objectJson.optString("msg");
        if (code == -1) {
            showToast("errMsg:" + msg);
            return;
        }

        // codes telling that the login is no longer valid
        if (code == 4312 ||
                code == 4318 ||
                code == 4319 ||
                code == 4320) {
            // Several responses with these codes inside 2000 ms log out and toast only once.
            if (System.currentTimeMillis() - lastLoginOutTime <= 2000L) {
                return;
            }
            lastLoginOutTime = System.currentTimeMillis();
            //需要重新登录
            AccountManager.getInstance().logout();
            showToast(AppContext.get().getResources().getString(R.string.offerwall_hint_for_login_out));
        }
    }

    /**
     * Posts to the UI thread, so it can be called from a network thread.
     */
    public static void showToast(final String message) {
        TaskHelper.getInstance().run(new Task.UICallBackTask() {
            @Override
            public void callBackOnUIThread() {
                ToastUtils.show(message, 1);
            }
        });
    }

    /**
     * For example, "game_task_list" becomes base + "/game/task/list".
     */
    public static String buildUrl(String path) {
        return formatString("%s/%s",
                ApiHosts.getApiBaseUrl(),
                toSlashPath(path));
    }

    /**
     * Replaces every underscore, so a path segment can never contain a literal '_'.
     */
    public static String toSlashPath(String path) {
        return path.replace("_", "/");
    }

    public static String formatString(String fmt, Object... values) {
        // Locale.US keeps the output independent of the device locale.
        return String.format(Locale.US, fmt, values);
    }
}
