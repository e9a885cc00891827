/*
 * Sends the game task, reward, tracking, login and risk requests and turns their JSON replies into
 * response models. Each endpoint method builds its URL with appendQuery and buildUrl and its body
 * with ParamsHelper. It then sends through get, postJson or postJsonWithRetry and requires status
 * 200 before parsing. The task, reward and tracking parsers pass the reply through
 * handleResultCode, which may show a toast or log the user out. The static lastLoginOutTime field
 * spreads that logout handling across all calls, at most once per two seconds.
 */
package sow.game;

import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.brivatix.R;
import com.brivatix.ads.Task;
import com.brivatix.ads.TaskHelper;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import sow.ad.SignDateModel;
import sow.ad.LoginResultModel;
import sow.ad.SimpleResponse;
import sow.ad.TaskListResponse;
import sow.common.HttpUtils;
import sow.helper.OWLoginHelper;
import sow.log.Logger;
import sow.net.HttpResponse;
import sow.offerwall.AppContext;
import sow.ui.ToastHelper;
import sow.util.ParamsHelper;
import sow.utils.DeviceRiskChecker;

/**
 * <p>
 *     游戏 http 请求辅助
 * </p>
 *
 * Builds, signs and sends the game task requests. Each failure, including a non-200 status, is
 * logged and rethrown as ApiException with code -1002.
 */
public class GameHttpHelper{
    /**
     * Returns null when no response arrives. A non-200 status throws ResponseException, which the
     * catch below wraps again.
     */
    public static TaskListResponse getGameTaskItemModel(int cardType) throws Exception{
        // The GET URL skips appendQuery, so it carries no sec or debug suffix; get then adds the
        // params as query parameters.
        String gameTaskListUrl = buildUrl(URL);
        JSONObject params = createGameTaskParams(cardType);
        try {
            Map<String, String> headers = ParamsHelper.getDefaultParamsMap();
            Logger.debug("GameHttpHelp", "#getGameTaskItemModel url:" + gameTaskListUrl);
            Logger.debug("GameHttpHelp", "#getGameTaskItemModel request param =" + params.toString());
            final HttpResponse response = get(gameTaskListUrl, headers, params);
            if (null == response) {
                Logger.verbose("GameHttpHelp", "#getGameTaskItemModel GET response = null");
                return null;
            } else {
                final int retCode = response.getStatusCode();
                if (retCode != HttpURLConnection.HTTP_OK) {
                    throw new ApiException.ResponseException(retCode, formatString("Http status code: %d", retCode));
                } else {
                    final String result = response.getContent();
                    Logger.verbose("GameHttpHelp", "#getGameTaskItemModel GET response = " + result);
                    // parseGameTask returns null for a body that is not valid JSON, so a 200 reply
                    // can still yield null.
                    return parseGameTask(result);
                }
            }
        } catch (Exception e) {
            // This catch also wraps the ResponseException thrown above, so callers always see code
            // -1002, with the original exception passed along.
            Logger.error("GameHttpHelp", "gateway *%s* error : params or result *build* error; params : %s ; detail : %s",
                    gameTaskListUrl, params.toString(), e
            );
            throw new ApiException(-1002, e);
        }
    }

    /**
     * model: 任务面板
     *
     * @param cardId
     */
    @NonNull
    public static JSONObject createGameTaskParams(int cardId) {
        // If put throws, the empty object is returned; if getDefaultParams throws, the object
        // holds only card_type.
        JSONObject json = new JSONObject();
        try {
            // Sent as a string, so cardId 3 becomes "3".
            json.put("card_type", String.valueOf(cardId));
            return ParamsHelper.getDefaultParams(json);
        } catch (JSONException e) {
            Logger.info("GameHttpHelp", "#createGameTaskParams exception == " + e.getMessage());
        }
        return json;
    }

    /**
     * Posts progress for one task to the reward endpoint and parses a SimpleResponse from the body.
     */
    public static SimpleResponse uploadTaskStatus(String taskId, String progress) throws Exception {
        // Outside the debug environment this gives the API base URL, then
        // "/activity/v1/take-reward-by-task?sec=2".
        final String url = buildUrl(appendQuery(URL_UPLOAD_STATUS));
        Logger.debug("GameHttpHelp", "#uploadTaskStatus url:" + url);
        // On any build failure this is "", and the empty body is still posted.
        String params = createUploadStatusParams(taskId, progress);
        try {
            // After three failed attempts response is null, and the NullPointerException on the
            // next line is caught below and rethrown with code -1002.
            HttpResponse response = postJsonWithRetry(url, ParamsHelper.getDefaultParamsMap(), params);
            final int retCode = response.getStatusCode();
            if (retCode != HttpURLConnection.HTTP_OK) {
                throw new ApiException.ResponseException(retCode, formatString("Http status code: %d", retCode));
            }
            final String result = response.getContent();
            Logger.verbose("GameHttpHelp", "#uploadTaskStatus post response = " + result);
            // Yields null for an empty or non-JSON body.
            return parseCommonResult(result);
        } catch (Exception e) {
            Logger.error("GameHttpHelp", "gateway *%s* error : params or result *build* error; params : %s ; detail : %s",
                    url, params, e
            );
            throw new ApiException(-1002, e);
        }
    }

    /**
     * 任务面板 request params
     *
     * @param taskId
     * @param rewardValue
     */
    public static String createUploadStatusParams(String taskId, String rewardValue) {
        try {
            JSONObject object = new JSONObject();
            object.put("anti_cheating", DeviceRiskChecker.checkDeviceRisk());
            object.put("task_id", taskId);
            object.put("progress", rewardValue);
            object = ParamsHelper.getDefaultParams(object);
            // The same constant is used for the signature here and for the URL in
            // uploadTaskStatus.
            return ParamsHelper.generateSignParam(object, URL_UPLOAD_STATUS);
        } catch (Exception e) {
            Logger.info("GameHttpHelp", "#createUploadStatusParams exception =" + e.getMessage());
        }
        return "";
    }

    private static final String URL_UPLOAD_STATUS = "activity/v1/take-reward-by-task";

    /**
     * Follows the flow of uploadTaskStatus against activity/track, parsing the reply with
     * parseSignDate.
     */
    public static SignDateModel signDateModel(String point, String itemId) throws Exception {
        final String url = buildUrl(appendQuery(URL_SIGN_DATA_STATUS));
        Logger.debug("GameHttpHelp", "#signDateModel url:" + url);
        String params = createSignDateModelParams(point, itemId);
        try {
            HttpResponse response = postJsonWithRetry(url, ParamsHelper.getDefaultParamsMap(), params);
            final int retCode = response.getStatusCode();
            if (retCode != HttpURLConnection.HTTP_OK) {
                throw new ApiException.ResponseException(retCode, formatString("Http status code: %d", retCode));
            }
            final String result = response.getContent();
            Logger.verbose("GameHttpHelp", "#signDateModel post response = " + result);
            return parseSignDate(result);
        } catch (Exception e) {
            Logger.error("GameHttpHelp", "gateway *%s* error : params or result *build* error; params : %s ; detail : %s",
                    url, params, e
            );
            throw new ApiException(-1002, e);
        }
    }

    private static final String URL_SIGN_DATA_STATUS = "activity/track";

    public static String createSignDateModelParams(String point, String itemId) {
        try {
            JSONObject object = new JSONObject();
            object.put("point", point);
            object.put("item_id", itemId);
            object = ParamsHelper.getDefaultParams(object);
            return ParamsHelper.generateSignParam(object, URL_SIGN_DATA_STATUS);
        } catch (Exception e) {
            Logger.info("GameHttpHelp", "#createSignDateModelParams exception =" + e.getMessage());
        }
        return "";
    }


    /**
     * Path of the task list endpoint, fetched by GET in getGameTaskItemModel.
     */
    public static final String URL = "activity/v1/query-task-details";

    public static String appendQuery(String url) {
        return appendQuery(url, false);
    }

    /**
     * With sec true the suffix is always "?sec=2". With sec false it is "?debug=10110" only in the
     * debug environment. The suffix starts with "?", so url must not already hold a query.
     */
    public static String appendQuery(String url, boolean sec) {
        return url + (ApiHosts.isDebugEnv() && !sec ? "?debug=10110" : "?sec=2");
    }


    //==========以下是公共接口==========

    public static LoginResultModel owLogin() throws Exception {
        // Passing true forces the "?sec=2" suffix in every environment.
        final String url = buildUrl(appendQuery("api/v2/login", true));
        Logger.debug("GameHttpHelp", "#owLogin url:" + url);
        String params = createLoginParams(true);
        try {
            HttpResponse response = postJsonWithRetry(url, ParamsHelper.getDefaultParamsMap(), params);
            // Null only when all three attempts end in IOException.
            if (null == response) {
                return null;
            } else {
                final int retCode = response.getStatusCode();
                if (retCode != HttpURLConnection.HTTP_OK) {
                    throw new ApiException.ResponseException(retCode, formatString("Http status code: %d", retCode));
                } else {
                    final String result = response.getContent();
                    Logger.verbose("GameHttpHelp", "#owLogin post response = " + result);
                    if (null == result) {
                        return null;
                    } else {
                        // The login reply is not passed through handleResultCode, so its result
                        // codes cause no toast or logout here; non-JSON content throws
                        // JSONException, which is rethrown as -1002.
                        return new LoginResultModel(new JSONObject(result));
                    }
                }
            }
        } catch (Exception e) {
            Logger.error("GameHttpHelp", "gateway *%s* error : params or result *build* error; params : %s ; detail : %s",
                    url, params, e
            );
            throw new ApiException(-1002, e);
        }
    }

    /**
     * login request params
     */
    public static String createLoginParams(boolean isLogin) {
        try {
            return ParamsHelper.generateSignParam(ParamsHelper.getDefaultParams(new JSONObject()), "api/v2/login", isLogin);
        } catch (Exception e) {
            Logger.info("GameHttpHelp", "#createLoginParams exception =" + e.getMessage());
        }
        return "";
    }

    /**
     * Makes one attempt with 5-second connect and read timeouts instead of the retrying post, and
     * sends the login token as a header.
     */
    public static SimpleResponse riskCheck() throws Exception {
        final String url = buildUrl(appendQuery("api/v2/risk/check", true));
        Logger.debug("GameHttpHelp", "#riskCheck url:" + url);
        String params = createRiskCheckParams(true);
        try {
            Map<String, String> headers = ParamsHelper.getDefaultParamsMap();
            headers.put("token", OWLoginHelper.getInstance().getToken());
            HttpResponse response = postJson(url,
                    headers,
                    params, 5000, 5000);
            if (null == response) {
                return null;
            } else {
                final int retCode = response.getStatusCode();
                if (retCode != HttpURLConnection.HTTP_OK) {
                    throw new ApiException.ResponseException(retCode, formatString("Http status code: %d", retCode));
                } else {
                    final String result = response.getContent();
                    Logger.verbose("GameHttpHelp", "#riskCheck post response = " + result);
                    if (null == result) {
                        return null;
                    } else {
                        return new SimpleResponse(new JSONObject(result));
                    }
                }
            }
        } catch (Exception e) {
            Logger.error("GameHttpHelp", "gateway *%s* error : params or result *build* error; params : %s ; detail : %s",
                    url, params, e
            );
            throw new ApiException(-1002, e);
        }
    }


    //request params
    public static String createRiskCheckParams(boolean isLogin) {
        try {
            JSONObject params = new JSONObject();
            // 用户id
            params.put("user_id", OWLoginHelper.getInstance().getUserId());
            // The body holds user_id plus the default params, signed with the risk-check path.
            return ParamsHelper.generateSignParam(ParamsHelper.getDefaultParams(params), "api/v2/risk/check", isLogin);
        } catch (Exception e) {
            Logger.info("GameHttpHelp", "#createRiskCheckParams exception =" + e.getMessage());
        }
        return "";
    }


    private static final String TAG = "GameHttpHelp";
    /**
     * Time in milliseconds of the last logout handled by handleResultCode; 0 until the first one.
     */
    public static long lastLoginOutTime = 0L;

    private static final int MAX_RETRY = 3;

    /**
     * Posts a JSONObject body through HttpUtils.postJson and returns null when every attempt
     * fails.
     */
    @Nullable
    public static HttpResponse postWithRetry(String urlString, Map<String, String> reqHeader, JSONObject reqBody) {
        HttpResponse response = null;
        int retryCount = 0;
        // retryCount grows only on IOException and success breaks out, so there are at most three
        // attempts; other exceptions propagate to the caller.
        while (retryCount < MAX_RETRY) {
            try {
                response = HttpUtils.postJson("api", urlString,
                        reqHeader, reqBody, 15 * 1000, 15 * 1000);
                break;
            } catch (IOException e) {
                Logger.log(TAG, "doRetryPost(): URL: " + urlString + ", Retry count:" + (++retryCount) + " and exception:" + e.toString());
                try {
                    // The wait is 1 s after the first failure, 3 s after the second and 5 s after
                    // the third. It is also taken after the last attempt, so a full failure waits
                    // 9 s in total.
                    Thread.sleep((1 + (retryCount - 1) * 2) * 1000);
                } catch (Exception sleepError) {
                    Logger.log(TAG, "#" + "getUrlResponse" + " exception=" + sleepError.getMessage());
                }
            }
        }

        return response;
    }

    /**
     * An empty string or malformed JSON, or a non-numeric code in handleResultCode, raises
     * JSONException here, and the method returns null.
     */
    public static TaskListResponse parseGameTask(String stringJson) {
        try {
            JSONObject jsonObject = new JSONObject(stringJson);
            handleResultCode(jsonObject);
            return new TaskListResponse(jsonObject);
        } catch (JSONException e) {
            Logger.log(TAG, "#" + "parseGameTaskItemJson" + " exception=" + e.getMessage());
        }
        return null;
    }

    public static HttpResponse postJsonWithRetry(String urlString, Map<String, String> reqHeader, String jsonBody) {
        HttpResponse response = null;
        // These headers are written into the caller's map, which is changed as a side effect.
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
                    Thread.sleep((1 + (retryCount - 1) * 2) * 1000);
                } catch (Exception ignored) {
                }
            }
        }

        return response;
    }

    /**
     * Single attempt with caller-chosen timeouts; returns null on IOException instead of throwing.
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

    /**
     * Single GET attempt with the params as the query string. Returns null on IOException.
     */
    public static HttpResponse get(String urlString, Map<String, String> reqHeader, JSONObject params) {
        Uri.Builder builder = Uri.parse(urlString).buildUpon();
        Iterator<String> keys = params.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            // optString turns each value into text, so {"card_type":"3"} adds card_type=3 to the
            // query.
            builder.appendQueryParameter(key, params.optString(key));
        }
        try {
            return HttpUtils.get("api", builder.build().toString(), reqHeader, 15 * 1000, 15 * 1000);
        } catch (IOException e) {
            Logger.log(TAG, "get(): URL: " + urlString + " and exception:" + e.toString());
        }
        return null;
    }

    public static SimpleResponse parseCommonResult(String jsonString) {
        // Empty or null bodies return null before any parsing.
        if (TextUtils.isEmpty(jsonString)) {
            return null;
        }

        try {
            JSONObject jsonObject = new JSONObject(jsonString);
            handleResultCode(jsonObject);
            return new SimpleResponse(jsonObject);
        } catch (JSONException e) {
            Logger.log(TAG, "#" + "parseCommonResultModel" + " exception=" + e.getMessage());
        }

        return null;
    }


    public static String getStringField(JSONObject json, String key) {
        // A missing key gives null instead of the empty string optString would give.
        return json.optString(key, null);
    }

    public static String getStringFieldOr(JSONObject json, String key, boolean nullToEmpty) {
        // isNull is true for both a missing key and an explicit JSON null. For example, {"a":null}
        // with nullToEmpty true gives "", and with false gives null.
        return json.isNull(key) ? (nullToEmpty ? "" : null) : json.optString(key);
    }

    public static SignDateModel parseSignDate(String json) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }

        try {
            JSONObject jsonObject = new JSONObject(json);
            handleResultCode(jsonObject);
            return new SignDateModel(jsonObject);
        } catch (JSONException e) {
            Logger.log(TAG, "#" + "parseSignDateModel" + " exception=" + e.getMessage());
        }

        return null;
    }

    /**
     * Throws JSONException when code is present but not numeric; the parsers catch it and return
     * null.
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
        // Code -1 shows the server message as a toast and skips the logout check.
        if (code == -1) {
            showToast("errMsg:" + msg);
            return;
        }

        // codes telling that the login is no longer valid
        if (code == 4312 ||
                code == 4318 ||
                code == 4319 ||
                code == 4320) {
            // A second logout code within 2000 ms of the last handled one is ignored. For example,
            // replies at t and t+1500 ms log out once; one at t+2500 ms logs out again.
            if (System.currentTimeMillis() - lastLoginOutTime <= 2000L) {
                return;
            }
            // Stamped before logout runs, so concurrent replies arriving during logout fall into
            // the window.
            lastLoginOutTime = System.currentTimeMillis();
            //需要重新登录
            OWLoginHelper.getInstance().logout();
            showToast(AppContext.get().getResources().getString(R.string.offerwall_hint_for_login_out));
        }
    }

    public static void showToast(final String message) {
        // Posted as a UI task so callers on any thread can show the toast.
        TaskHelper.getInstance().run(new Task.UICallBackTask() {
            @Override
            public void callBackOnUIThread() {
                ToastHelper.show(message, 1);
            }
        });
    }

    public static String buildUrl(String path) {
        // Every underscore becomes a slash, including any in the query suffix. For example,
        // "a_b?sec=2" becomes the base URL followed by "/a/b?sec=2".
        return formatString("%s/%s",
                ApiHosts.getApiBaseUrl(),
                toSlashPath(path));
    }

    public static String toSlashPath(String path) {
        return path.replace("_", "/");
    }

    public static String formatString(String fmt, Object... values) {
        // Locale.US keeps the %d digits in the status messages ASCII on any device locale.
        return String.format(Locale.US, fmt, values);
    }
}
