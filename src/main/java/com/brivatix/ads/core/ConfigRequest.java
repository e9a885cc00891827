/*
 * Fetches the cloud configuration for ConfigManager. It builds a JSON description of the app and
 * device, encrypts it unless debug mode is on, posts it with retries, and classifies the reply by
 * its ret_code. Only the success code yields a JSONObject, tagged with the request duration; every
 * other outcome is reported to ConfigPullStats and ends in null or an exception. An empty body, or
 * one without ret_code, marks the host as failed and throws an Exception whose message is
 * RESULT_FAILED_BAD_RESPONSE, which ConfigManager.syncData turns into one forced retry.
 */
package com.brivatix.ads.core;

import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.os.SystemClock;
import android.text.TextUtils;

import com.brivatix.ads.base.IConfigRequest;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

import sow.util.ParamCipher;
import sow.common.AppInfo;
import sow.init.SdkInitializer;
import sow.util.IpUtils;
import sow.util.ParamsHelper;
import sow.common.HttpUtils;
import sow.manager.CloudConfig;
import sow.common.RequestParamsHelper;
import sow.host.HostConfig;
import sow.log.Logger;
import sow.net.HostFailureTracker;
import sow.net.HttpResponse;
import sow.settings.CloudSettings;
import sow.cloud.ConfigPullStats;

/**
 * About configurations request to cloud
 *
 */

public class ConfigRequest implements IConfigRequest {

    /**
     * Both timeouts are read once, when the class is initialised; later changes to CloudSettings
     * do not affect them.
     */
    public static final int connectTimeout = CloudSettings.getConnectTimeout();
    public static final int readTimeout = CloudSettings.getReadTimeout();
    /**
     * When non-empty, it replaces the response body. The HTTP call is still made and must return
     * status 200 first.
     */
    public static String TEST_JSON = "";
    /**
     * ret_code values compared in request: success returns the JSON, up to date renews the cache
     * stamp, and rejected or any other value only reports.
     */
    public int retCodeSuccess = 10000;
    public int retCodeUpToDate = 10008;
    public int retCodeRejected = 10010;

    /**
     * Actively request the configuration file from the cloud.
     *
     * @param context context
     * @return JSON objects for storing configuration files
     */
    @Override
    public JSONObject request(Context context, String portal) throws Exception {
        // elapsedRealtime is monotonic, so durations are unaffected by wall-clock changes.
        long startTime = SystemClock.elapsedRealtime();
        String host = HostConfig.getConfigHost();
        String appId = AppInfo.getAppId(context);

        // Build the request body
        Map<String, String> params = buildReqBody(context);
        // createCloudReqBody returns null only when encryption gives an empty string.
        if (params == null) {
            Logger.debug("ConfigRequest4SDK", appId + "#request createCloudReqBody failed");
            ConfigPullStats.report(context, RESULT_FAILED_ENCODE_PARAMS, portal, SystemClock.elapsedRealtime() - startTime);
            return null;
        }

        // Post the request body to the config host
        HttpResponse response = getConfigsFromCloud(host, params);
        Logger.debug("ConfigRequest4SDK", appId + "#getConfigsFromCloud host = " + host);
        Logger.info("ConfigRequest4SDK", appId + "#getConfigsFromCloud response = " + response);
        // getConfigsFromCloud returns null once every retry has thrown an IOException, or when the
        // retry count is zero.
        if (response == null) {
            Logger.debug("ConfigRequest4SDK", "#request getUrlResponse failed");
            ConfigPullStats.report(context, RESULT_FAILED_CONNECT_ERR, portal, SystemClock.elapsedRealtime() - startTime);
            return null;
        }

        // Duration up to the HTTP reply; it is recomputed after parsing for the ret_code reports.
        long duration = SystemClock.elapsedRealtime() - startTime;
        int statusCode = response.getStatusCode();

        // Any non-200 status is reported with the status code attached and gives null, with no
        // host failure recorded.
        if (statusCode != 200) {
            Logger.debug("ConfigRequest4SDK", appId + "#getConfigsFromCloud Get configs failed and status code = " + statusCode);
            ConfigPullStats.report(context, RESULT_FAILED_RESPONSE_CODE + statusCode, portal, duration);
            return null;
        }

        // Response body, or TEST_JSON when it is set
        String jsonString = TextUtils.isEmpty(TEST_JSON) ? response.getContent() : TEST_JSON;
        // Logged only when the test override actually replaced the body.
        if (!TextUtils.isEmpty(TEST_JSON)) {
            Logger.info("ConfigRequest4SDK", appId + "#getConfigsFromCloud from local.");
        }
        if (!TextUtils.isEmpty(jsonString)) {
            try {
                JSONObject json = new JSONObject(jsonString);

                // This plain Exception is not a JSONException, so the catch below lets it pass
                // straight to syncData.
                if (!json.has("ret_code")) {
                    HostFailureTracker.onHostFailed(host);
                    ConfigPullStats.report(context, RESULT_FAILED_BAD_RESPONSE, portal, duration);
                    throw new Exception(RESULT_FAILED_BAD_RESPONSE);
                }
                int retCode = json.optInt("ret_code");
                duration = SystemClock.elapsedRealtime() - startTime;
                Logger.debug("ConfigRequest4SDK", appId + "#getConfigsFromCloud Get configs success and result = " + retCode);

                if (retCode == retCodeSuccess) {
                    // syncData reads this back with optLong("duration") for its success report.
                    json.put("duration", duration);
                    return json;
                } else if (retCode == retCodeUpToDate) {
                    ConfigPullStats.report(context, RESULT_SUCCEED_RESPONSE_CODE_LASTED, portal, duration);
                    // Renewing the stamp through CloudConfig makes shouldRefresh wait a full
                    // interval again. The null return still makes sync report false.
                    CloudConfig.setConfig(context, ConfigManager.CACHE_DATA_TIME, System.currentTimeMillis() + "");
                } else if (retCode == retCodeRejected) {
                    ConfigPullStats.report(context, RESULT_SUCCEED_RESPONSE_CODE_CLOSE, portal, duration);
                } else {
                    ConfigPullStats.report(context, RESULT_SUCCEED_RESPONSE_CODE_ERR, portal, duration);
                }
                return null;
            } catch (JSONException e) {
                Logger.debug("ConfigRequest4SDK", "Exception = " + e);
                ConfigPullStats.report(context, RESULT_FAILED_JSON_PARSE, portal, duration);
                // Rethrown to syncData, where its message decides whether the retry path is taken.
                throw e;
            }
        } else {
            Logger.debug("ConfigRequest4SDK", appId + "#getConfigsFromCloud The json is empty.");
            HostFailureTracker.onHostFailed(host);

            ConfigPullStats.report(context, RESULT_FAILED_JSON_EMPTY, portal, duration);
            // Same message as the missing-ret_code case, so an empty body also triggers the forced
            // retry in syncData.
            throw new Exception(RESULT_FAILED_BAD_RESPONSE);
        }
    }

    /**
     * Returns a map with the single key "params" holding JSON text. It is plain in debug mode and
     * otherwise wrapped as {"s": ciphertext}.
     */
    public Map<String, String> createCloudReqBody(Context context, String appId) {
        HashMap<String, String> params = new HashMap<String, String>();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject = buildRequestParams(context, appId);

            // The same flag is read again inside buildRequestParams to add the debug-only fields.
            boolean isDebug = SdkInitializer.isDebugEnabled();
            jsonObject.put("debug", (isDebug ? 1 : 0));
            Logger.debug("ConfigRequest4SDK", "createCloudReqBody postParams = " + jsonObject.toString());

            // In debug mode the params are sent unencoded.
            if (!isDebug) {
                String encodedParam = ParamCipher.encrypt(jsonObject.toString());
                if (TextUtils.isEmpty(encodedParam)) {
                    return null;
                }
                // The plain fields are replaced, so the server sees only the encrypted string.
                jsonObject = new JSONObject();
                jsonObject.put("s", encodedParam);
            }
        } catch (Exception e) {
            Logger.debug("ConfigRequest4SDK", "error = " + e);
        }

        params.put("params", jsonObject.toString());
        Logger.debug("ConfigRequest4SDK", "createCloudReqBody encoded postParams = " + params.toString());
        return params;
    }

    /**
     * Passing "" makes buildRequestParams take the app id from AppInfo.
     */
    public final Map<String, String> buildReqBody(Context context) {
        return createCloudReqBody(context, "");
    }

    /**
     * A JSONException stops filling at the failing key, but the object built so far is still
     * returned.
     */
    public static JSONObject buildRequestParams(Context context, String appId) {
        JSONObject jsonObject = new JSONObject();
        Resources resources = context.getResources();
        try {
            jsonObject.put("app_pkg", AppInfo.getPackageName());
            // An empty appId falls back to the id reported by AppInfo.
            jsonObject.put("app_id", TextUtils.isEmpty(appId) ? AppInfo.getAppId(context) : appId);
            jsonObject.put("app_ver", AppInfo.getAppVersion(context));
            jsonObject.put("sdk_ver", AppInfo.getSdkVersion());
            jsonObject.put("sdk_ver_c", AppInfo.getSdkVersionCode());
            jsonObject.put("mads_sdk_ver", 5000010);
            jsonObject.put("channel", AppInfo.getChannel());
            // Sending the stored version lets the server answer with the up-to-date code instead
            // of a full config.
            jsonObject.put("config_version", ConfigManager.getConfigVersion());
            jsonObject.put("os_type", "android");
            jsonObject.put("os_ver", Build.VERSION.SDK_INT);
            jsonObject.put("screen_width", resources.getDisplayMetrics().widthPixels);
            jsonObject.put("screen_height", resources.getDisplayMetrics().heightPixels);

            jsonObject.put("brand", Build.BRAND);
            jsonObject.put("manufacturer", Build.MANUFACTURER);
            jsonObject.put("device_model", Build.MODEL);
            jsonObject.put("dpi", resources.getDisplayMetrics().densityDpi);
            jsonObject.put("country", resources.getConfiguration().locale.getCountry());
            // Raw offset in milliseconds, without daylight saving; for example UTC+8 is sent as
            // "28800000".
            jsonObject.put("timezone", "" + TimeZone.getDefault().getRawOffset());
            jsonObject.put("lang", resources.getConfiguration().locale.getLanguage());
            jsonObject.put("ts", System.currentTimeMillis());
            jsonObject.put("is_ex", AppInfo.isEx(context));
            // The key is present only when enabled; it is never sent as 0.
            if (CloudSettings.isNewCacheRequest(context)) {
                jsonObject.put("new_cache_request", 1);
            }
            // These fields go only into unencrypted debug requests.
            if (SdkInitializer.isDebugEnabled()) {
                jsonObject.put("ip", IpUtils.getLocalIp());
                RequestParamsHelper.appendDebugParams(context, jsonObject); // Additional tag data for debug
            }
            // Runs last, after all fields above are in place.
            ParamsHelper.getDefaultParams(jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return jsonObject;
    }

    /**
     * Get configuration information from the cloud
     *
     * @param host   Get configuration URL for update
     * @param params The body to request the configuration file
     * @return The control information returned by the cloud
     */
    public final HttpResponse getConfigsFromCloud(final String host, final Map<String, String> params) {
        // Stays null when every attempt fails, and that null is what the caller sees.
        HttpResponse response = null;
        int retryTime = 0;
        // A value of zero or less skips the loop, so no request is made at all.
        int retryTimeTotal = CloudSettings.getConfigRetryCount();

        StringBuilder postParams = new StringBuilder();
        boolean isFirst = true;
        // Only the values are joined with "&", not the keys. With the single "params" entry from
        // createCloudReqBody, the body is just the JSON text.
        if (params != null && params.size() > 0) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                if (isFirst) {
                    isFirst = false;
                } else {
                    postParams.append("&");
                }
                //noinspection ObjectToString
                postParams.append(entry.getValue());
            }
        }

        // The first post that does not throw is returned at once, whatever its status code. Only
        // IOException counts as a failure worth retrying.
        while (retryTime < retryTimeTotal) {
            try {
                return HttpUtils.post(
                        "config", host, null, postParams.toString().getBytes(), connectTimeout, readTimeout);
            } catch (IOException e) {
                ++retryTime;
                Logger.warn("ConfigRequest4SDK", "doRetryPost(): URL: " + host + ", Retry count:" + retryTime + " and exception:" + e.toString());

                // Wait a random time of up to 10 seconds before retrying.
                long timeWaiting = 10000;
                try {
                    Random random = new Random(System.currentTimeMillis());
                    // nextInt(10000) gives 0 to 9999 ms. The wait also happens after the final
                    // failed attempt, just before giving up.
                    timeWaiting = random.nextInt(10000);
                    Thread.sleep(timeWaiting);
                } catch (Exception ex) {
                }
            }
        }
        return response;
    }
}
