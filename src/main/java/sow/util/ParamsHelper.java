/*
 * Builds the JSON bodies sent with requests. getDefaultParams fills an object with device, app,
 * locale, screen and network fields. addQueryParamAndPuma then adds ts, puma and sign to that same
 * object. generateSignParam or generateSignJson then wraps the resulting string, passed through
 * ParamCipher.encrypt, under the key "s". The fields must already be in place when signing,
 * because LambdaUtil reads app_ver, gaid, beyla_id, user_id, app_pkg and ts from the object at
 * that moment.
 */
package sow.util;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.Pair;

import androidx.annotation.NonNull;

import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import sow.offerwall.AppContext;
import sow.core.CpuInfo;
import sow.core.RomUtils;

public class ParamsHelper {
    public static String generateSignParam(JSONObject params, String path) {
        // Encryption can still be skipped here when SignConfig.skipEncryption() is true.
        return generateSignParam(params, path, false);
    }

    public static String generateSignParam(JSONObject params, String path, boolean forceEncrypt) {
        String addQueryParamAndPuma;
        try {
            addQueryParamAndPuma = addQueryParamAndPuma(params, path);
            sow.log.Logger.debug("ParamsHelper", "#generateSignParam before sign request param = " + addQueryParamAndPuma);
            // With skipping on and no force, the signed plain JSON string is returned;
            // forceEncrypt overrides the config.
            if (sow.config.SignConfig.skipEncryption() && !forceEncrypt) {
                return addQueryParamAndPuma;
            }
        } catch (JSONException e) {
            // A JSONException while signing yields "" rather than a partly signed body.
            return "";
        }
        try {
            JSONObject body = new JSONObject();
            // The output has the form {"s":"..."}: only the encrypted string is sent, and the
            // signed fields sit inside it.
            body.put("s", ParamCipher.encrypt(addQueryParamAndPuma));
            String signed = body.toString();
            sow.log.Logger.debug("ParamsHelper", "#generateSignParam after sign request param = " + signed);
            return signed;
        } catch (Exception e) {
            sow.log.Logger.error("ParamsHelper", "#generateSignParam exception = " + e.getMessage());
            // Falls back to the params without encryption
            return addQueryParamAndPuma;
        }
    }

    public static String addQueryParamAndPuma(JSONObject params, String path) throws JSONException {
        // A slash is always prepended, so "offers" is signed as "/offers"; a path that already
        // starts with "/" ends up with two.
        String signPath = "/" + path;
        if (params == null) {
            return "";
        }
        long currentTimeMillis;
        if (params.has("ts")) {
            // An existing ts is reused, so ts, puma and sign all derive from the caller's
            // timestamp. It must be stored as a Long, as getDefaultParams does, or this cast
            // throws ClassCastException.
            currentTimeMillis = ((Long) params.get("ts")).longValue();
        } else {
            currentTimeMillis = System.currentTimeMillis();
            params.put("ts", currentTimeMillis);
        }
        // puma comes from the same timestamp as ts, through sow.utils.HashUtils.encodeId.
        String puma = sow.utils.HashUtils.encodeId(currentTimeMillis);
        params.put("puma", puma);
        // Signing runs after ts is set because ts is one of the signed keys; puma and sign are not
        // in SIGN_KEYS.
        String sign = LambdaUtil.sign(signPath, params);
        params.put("sign", sign);
        sow.log.Logger.debug("ParamsHelper", "#getBodyMapsAndTs: puma = " + puma + "---sign = " + sign + "---path = " + signPath);
        return params.toString();
    }

    /**
     * Works like generateSignParam but always encrypts, writing "s" into the caller's target and
     * returning it. Any failure returns a new empty JSONObject instead of target.
     */
    public static JSONObject generateSignJson(JSONObject params, String path, @NonNull JSONObject target) {
        try {
            String addQueryParamAndPuma = addQueryParamAndPuma(params, path);
            sow.log.Logger.debug("ParamsHelper", "#generateSignParam before sign request param = " + addQueryParamAndPuma);
            target.put("s", ParamCipher.encrypt(addQueryParamAndPuma));
            sow.log.Logger.debug("ParamsHelper", "#generateSignParam after sign request param = " + target.toString());
            return target;
        } catch (Exception e) {
            sow.log.Logger.error("ParamsHelper", "#generateSignJson exception = " + e.getMessage());
            return new JSONObject();
        }
    }

    public static Map<String, String> getDefaultParamsMap() {
        return new HashMap<>();
    }

    /**
     * Fills the given object in place, or a new one when null, and returns it. All steps share one
     * try, so an exception stops the filling midway and the object comes back with only the fields
     * added so far.
     */
    public static JSONObject getDefaultParams(JSONObject jSONObject) {
        if (jSONObject == null) {
            jSONObject = new JSONObject();
        }
        try {
            Context context = AppContext.get();
            jSONObject.put("country", context.getResources().getConfiguration().locale.getCountry());
            jSONObject.put("os_type", "android");
            jSONObject.put("device_model", Build.MODEL);
            jSONObject.put("device_type", DeviceHelper.getDeviceType(context).toString());
            jSONObject.put("manufacturer", Build.MANUFACTURER);
            jSONObject.put("brand", Build.BRAND);
            if (!TextUtils.isEmpty(String.valueOf(sow.common.AppInfo.getAppVersion(context)))) {
                jSONObject.put("app_ver", sow.common.AppInfo.getAppVersion(context));
            }
            jSONObject.put("app_version", AppVersion.getVersionName(context));
            // Optional identifiers are added only when non-empty, so an absent value becomes a
            // missing key rather than an empty string; each getter is called twice.
            if (!TextUtils.isEmpty(DeviceHelper.getDeviceId(context))) {
                jSONObject.put("device_id", DeviceHelper.getDeviceId(context));
            }
            if (!TextUtils.isEmpty(DeviceHelper.getGaid(context))) {
                jSONObject.put("gaid", DeviceHelper.getGaid(context));
            }
            if (!TextUtils.isEmpty(sow.cl.SettingsStore.getOaid())) {
                jSONObject.put("oaid", sow.cl.SettingsStore.getOaid());
            }
            if (!TextUtils.isEmpty(DeviceHelper.getAndroidId(context))) {
                jSONObject.put("android_id", DeviceHelper.getAndroidId(context));
            }
            if (!TextUtils.isEmpty(DeviceHelper.getImei(context))) {
                jSONObject.put("imei", DeviceHelper.getImei(context));
            }
            if (!TextUtils.isEmpty(DeviceHelper.getImsi(context))) {
                jSONObject.put("imsi", DeviceHelper.getImsi(context));
            }
            if (!TextUtils.isEmpty(DeviceHelper.getMac(context))) {
                jSONObject.put("mac", DeviceHelper.getMac(context));
            }
            // gaid and beyla_id are signed keys, so when they are missing the sign is computed
            // without them.
            if (!TextUtils.isEmpty(BeylaIdManager.getBeylaId())) {
                jSONObject.put("beyla_id", BeylaIdManager.getBeylaId());
            }
            jSONObject.put("lang", context.getResources().getConfiguration().locale.getLanguage());
            jSONObject.put("os_ver", Build.VERSION.SDK_INT);
            jSONObject.put("app_pkg", context.getPackageName());
            jSONObject.put("app_id", context.getPackageName());
            jSONObject.put("net", getNetType());
            jSONObject.put("mads_sdk_ver", 5000010);
            jSONObject.put("sdk_ver_code", sow.common.AppInfo.getSdkVersionCode());
            jSONObject.put("sdk_ver_name", sow.common.AppInfo.getSdkVersion());
            Pair<String, String> latLon = sow.location.TestLocation.getTestLocation();
            if (latLon != null) {
                if (!TextUtils.isEmpty((CharSequence) latLon.first)) {
                    // Float.valueOf throws NumberFormatException on a malformed coordinate, which
                    // ends the filling through the catch below.
                    jSONObject.put("lat", Float.valueOf((String) latLon.first));
                }
                if (!TextUtils.isEmpty((CharSequence) latLon.second)) {
                    jSONObject.put("lon", Float.valueOf((String) latLon.second));
                }
            }
            jSONObject.put("screen_width", ScreenUtils.getScreenWidth(context));
            jSONObject.put("screen_height", ScreenUtils.getScreenHeight(context));
            jSONObject.put("dpi", context.getResources().getDisplayMetrics().densityDpi);
            // Raw offset in milliseconds as a string, with daylight saving not counted; e.g. UTC+8
            // gives "28800000".
            jSONObject.put("timezone", "" + TimeZone.getDefault().getRawOffset());
            jSONObject.put("cpu_abi", getCpuAbi());
            jSONObject.put("cpu_bit", CpuInfo.is64Bit() ? "64" : "32");
            // A fresh 32-character hex id on each call: a random UUID with its dashes removed.
            jSONObject.put("trace_id", UUID.randomUUID().toString().replace("-", ""));
            jSONObject.put("is_ex", sow.common.AppInfo.isEx(context));
            // ts is overwritten on every call and stored as a Long, which addQueryParamAndPuma
            // later reuses.
            jSONObject.put("ts", System.currentTimeMillis());
            if (RomUtils.Miui.isMiui()) {
                jSONObject.put("miui_code", RomUtils.Miui.getMiuiCode());
                jSONObject.put("miui_name", RomUtils.Miui.getMiuiName());
            }
            jSONObject.put("td_token", sow.offerwall.BlackBoxManager.getInstance().getBlackBox(context));
            sow.log.Logger.debug("ParamsHelper", "getDefaultParams end extra local jsonObject.....");
        } catch (Exception e) {
            sow.log.Logger.debug("ParamsHelper", "#getDefaultParams exception = " + e.getMessage());
        }
        return jSONObject;
    }

    /**
     * Joins the supported ABIs with commas, e.g. ["arm64-v8a","armeabi-v7a"] gives
     * "arm64-v8a,armeabi-v7a"; an empty array gives "".
     */
    public static String getCpuAbi() {
        StringBuilder sb = new StringBuilder();
        JSONArray abis = CpuInfo.getSupportedAbis();
        try {
            if (abis.length() > 0) {
                for (int i = 0; i < abis.length(); i++) {
                    // A non-empty builder shows that an entry was already written, so a comma goes
                    // only between entries.
                    if (!sb.toString().isEmpty()) {
                        sb.append("," + abis.get(i));
                    } else {
                        sb.append(abis.get(i));
                    }
                }
            }
        } catch (JSONException unused) {
        }
        return sb.toString();
    }

    public static String getNetType() {
        return NetworkTypeResolver.getNetworkType(AppContext.get());
    }
}
