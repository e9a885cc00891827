/*
 * Builds a description of the app and device, encrypts it unless debug mode is on, posts it to the
 * config host and turns the reply into a JSONObject for CloudConfigManager. requestConfig drives
 * the path: createReqBody and createReqParams wrap the fields from createBaseParams,
 * postConfigRequest sends them with up to three attempts, then the HTTP status and the body's
 * ret_code pick the outcome. Only a 200 reply whose ret_code equals codeOk is returned, with the
 * elapsed duration added; every other outcome returns null after a ConfigPullStats report with its
 * own result code.
 */
package sow.cloud;

import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.os.SystemClock;
import android.text.TextUtils;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

import sow.settings.CloudSettings;
import sow.util.ParamCipher;
import sow.host.HostConfig;
import sow.net.HttpResponse;
import sow.log.Logger;
import sow.common.AppInfo;
import sow.manager.CloudConfig;
import sow.init.SdkInitializer;
import sow.common.HttpUtils;
import sow.util.IpUtils;
import sow.common.RequestParamsHelper;
import sow.util.ParamsHelper;

/**
 * 去拉取config配置的请求类，该类实现了向拉取config的host发送请求去获取配置对象。
 */

public class CloudConfigRequest implements ConfigRequest {

    /**
     * When non-empty, it replaces the body of any 200 response; the request is still sent and
     * timed.
     */
    public static String localConfigJson = "";

    /**
     * Compared with ret_code in requestConfig: only codeOk yields a result, codeStale also
     * rewrites cache_data_time, and each other value is reported under its own code.
     */
    public int codeOk = 10000;
    public int codeStale = 10008;
    public int codeLimit = 10010;

    @Override
    public JSONObject requestConfig(Context context, String portal) {
        // elapsedRealtime is monotonic, so reported durations do not shift when the wall clock
        // changes. The first duration covers only the request and is reported for HTTP and
        // empty-body failures; it is measured again after parsing.
        long start = SystemClock.elapsedRealtime();
        String host = HostConfig.getConfigHost();
        String appId = AppInfo.getAppId(context);

        // Null here means encryption produced empty text.
        Map<String, String> params = createReqBody(context);
        if (params == null) {
            Logger.d("ConfigRequest4SDK", appId + "#request createCloudReqBody failed");
            ConfigPullStats.report(context, "1000", portal, SystemClock.elapsedRealtime() - start);
            return null;
        }

        // Can block for up to three attempts with 30 s timeouts and random pauses between them.
        HttpResponse response = postConfigRequest(host, params);
        Logger.d("ConfigRequest4SDK", appId + "#getConfigsFromCloud host = " + host);
        Logger.v("ConfigRequest4SDK", appId + "#getConfigsFromCloud response = " + response);
        if (response == null) {
            Logger.d("ConfigRequest4SDK", "#request getUrlResponse failed");
            ConfigPullStats.report(context, "1001", portal, SystemClock.elapsedRealtime() - start);
            return null;
        }

        long duration = SystemClock.elapsedRealtime() - start;
        if (response.getStatusCode() == 200) {
            String networkResponse;
            if (TextUtils.isEmpty(localConfigJson)) {
                networkResponse = response.getContent();
            } else {
                networkResponse = localConfigJson;
            }
            if (!TextUtils.isEmpty(localConfigJson)) {
                Logger.v("ConfigRequest4SDK", appId + "#getConfigsFromCloud from local.");
            }
            if (TextUtils.isEmpty(networkResponse)) {
                Logger.d("ConfigRequest4SDK", appId + "#getConfigsFromCloud The json is empty.");
                ConfigPullStats.report(context, "1003", portal, duration);
                return null;
            }

            try {
                JSONObject configResult = new JSONObject(networkResponse);
                // A missing ret_code reads as 0 and falls to the last branch, reported as 10007.
                int retCode = configResult.optInt("ret_code");

                duration = SystemClock.elapsedRealtime() - start;
                Logger.d("ConfigRequest4SDK", appId + "#getConfigsFromCloud Get configs success and result = " + retCode);

                if (retCode == codeOk) {
                    // CloudConfigManager.syncData reads this duration for its success report.
                    configResult.put("duration", duration);
                    return configResult;
                } else if (retCode == codeStale) {
                    ConfigPullStats.report(context, "10008", portal, duration);
                    // Writes the same CloudConfig key that shouldRefresh and the hasConfig check
                    // in doSync read, so the refresh timer restarts without any data being stored.
                    CloudConfig.setConfig(context, "cache_data_time", System.currentTimeMillis() + "");
                } else if (retCode == codeLimit) {
                    ConfigPullStats.report(context, "10010", portal, duration);
                } else {
                    ConfigPullStats.report(context, "10007", portal, duration);
                }
            } catch (Exception e) {
                Logger.d("ConfigRequest4SDK", "Exception = " + e);
                ConfigPullStats.report(context, "1004", portal, duration);
            }
        } else {
            Logger.d("ConfigRequest4SDK", appId + "#getConfigsFromCloud Get configs failed and status code = " + response.getStatusCode());
            // The status joins the code, so a 404 is reported as 1002_404.
            ConfigPullStats.report(context, "1002_" + response.getStatusCode(), portal, duration);
        }
        return null;
    }


    /**
     * Returns a map whose single "params" entry holds the JSON body: the plain fields in debug
     * mode, otherwise an object whose "s" holds ParamCipher's output. Returns null only when that
     * output is empty; any other exception still sends whatever postParams held at that point.
     */
    public Map<String, String> createReqParams(Context context, String appId) {
        Map<String, String> arguments = new HashMap<>();
        JSONObject postParams = new JSONObject();
        String jsonStr = "";
        try {
            postParams = createBaseParams(context, appId);

            boolean debug = SdkInitializer.isDebugEnabled();
            postParams.put("debug", debug ? 1 : 0);

            Logger.d("ConfigRequest4SDK", "createCloudReqBody postParams = " + postParams.toString());

            if (!debug) {
                jsonStr = ParamCipher.encrypt(postParams.toString());
                if (TextUtils.isEmpty(jsonStr)) {
                    return null;
                }
                // Replaces the object so only the encrypted text is sent, not the plain fields.
                postParams = new JSONObject();
                postParams.put("s", jsonStr);
            }
        } catch (Exception e) {
            Logger.d("ConfigRequest4SDK", "error = " + e);
        }
        arguments.put("params", postParams.toString());
        Logger.d("ConfigRequest4SDK", "createCloudReqBody encoded postParams = " + arguments.toString());
        return arguments;
    }

    public final Map<String, String> createReqBody(Context context) {
        // An empty appId makes createBaseParams fall back to AppInfo.getAppId.
        return createReqParams(context, "");
    }

    /**
     * Only the map's values are joined with "&" and keys are not written, so with the single
     * "params" entry the body is just that JSON text. Only IOException triggers a retry, after a
     * pause of 0 to 9,999 ms; after three failures the result stays null. A non-200 response
     * returns at once.
     */
    public final HttpResponse postConfigRequest(String host, Map<String, String> params) {
        HttpResponse result = null;
        int currentTryCount = 0;
        int maxRetryCount = 3;
        StringBuilder builder = new StringBuilder();
        if (params != null && params.size() > 0) {
            boolean first = true;
            for (Map.Entry<String, String> entry : params.entrySet()) {
                if (!first) {
                    builder.append("&");
                } else {
                    first = false;
                }
                builder.append(entry.getValue());
            }
        }

        while (currentTryCount < maxRetryCount) {
            try {
                result = HttpUtils.post("config", host, null, builder.toString().getBytes(), 30000, 30000);
                break;
            } catch (IOException e) {
                currentTryCount++;
                Logger.w("ConfigRequest4SDK", "doRetryPost(): URL: " + host + ", Retry count:" + currentTryCount + " and exception:" + e.toString());
                try {
                    Random random = new Random(System.currentTimeMillis());
                    int time = random.nextInt(10 * 1000);
                    java.lang.Thread.sleep(time);
                } catch (Exception ex) {
                    // Interrupted: keep the flag and stop retrying.
                    java.lang.Thread.currentThread().interrupt();
                    break;
                }
            }
        }
        return result;
    }

    /**
     * A JSONException stops filling and returns the fields added so far. The timezone is the raw
     * UTC offset in milliseconds, without daylight saving; debug mode adds the local IP and extra
     * debug fields, and ParamsHelper.getDefaultParams is applied last to the same object.
     */
    public static JSONObject createBaseParams(Context context, String appId) {
        JSONObject postParams = new JSONObject();
        Resources resources = context.getResources();
        try {
            postParams.put("app_pkg", AppInfo.getPackageName());
            postParams.put("app_id", TextUtils.isEmpty(appId) ? AppInfo.getAppId(context) : appId);
            postParams.put("app_ver", AppInfo.getAppVersion(context));
            postParams.put("sdk_ver", AppInfo.getSdkVersion());
            postParams.put("sdk_ver_c", AppInfo.getSdkVersionCode());
            postParams.put("mads_sdk_ver", 5000010);
            postParams.put("channel", AppInfo.getChannel());
            // Sends the stored config version, which is empty before init.
            postParams.put("config_version", CloudConfigManager.getConfigVersion());

            postParams.put("os_type", "android");
            postParams.put("os_ver", Build.VERSION.SDK_INT); // 系统版本号
            postParams.put("screen_width", resources.getDisplayMetrics().widthPixels);// 屏幕像素
            postParams.put("screen_height", resources.getDisplayMetrics().heightPixels);// 屏幕像素
            postParams.put("brand", Build.BRAND);
            postParams.put("manufacturer", Build.MANUFACTURER);
            postParams.put("device_model", Build.MODEL);
            postParams.put("dpi", resources.getDisplayMetrics().densityDpi);
            postParams.put("country", resources.getConfiguration().locale.getCountry());//国家码，e.g.  US
            postParams.put("timezone", "" + TimeZone.getDefault().getRawOffset());//时区信息
            postParams.put("lang", resources.getConfiguration().locale.getLanguage());
            postParams.put("ts", System.currentTimeMillis());//time_stamp
            postParams.put("is_ex", AppInfo.isEx(context));
            if (CloudSettings.isNewCacheRequest(context)) {
                postParams.put("new_cache_request", 1);
            }

            if (SdkInitializer.isDebugEnabled()) {
                postParams.put("ip", IpUtils.getLocalIp());
                RequestParamsHelper.appendDebugParams(context, postParams);
            }

            ParamsHelper.getDefaultParams(postParams);
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
        return postParams;
    }
}
