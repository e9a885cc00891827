/*
 * Implements the methods a page calls through the bridge. There are two styles: the void methods
 * report through the callback via answer, and the String methods return the JSON answer directly
 * without touching the callback. Each method takes the caller's context, a level, the raw params
 * string and the parsed args, and most read only the args. In the String methods, a failure while
 * building the answer becomes an error response built from the exception instead of being thrown.
 */
package sow.jsbridge;

import android.app.Activity;
import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import androidx.core.app.NotificationManagerCompat;
import androidx.fragment.app.Fragment;

import com.brivatix.hybrid.ui.BaseHybridActivity;
import com.brivatix.hybrid.ui.HybridBaseFragment;
import com.brivatix.hybrid.webview.HybridWebView;
import com.brivatix.offerwall.base.ICommonFunc;
import com.brivatix.offerwall.core.DownloadHelper;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

import sow.callback.ResultCallback;
import sow.common.AppLauncher;
import sow.common.AppUtils;
import sow.dialog.UsageAccessHelper;
import sow.display.StatusBarHeight;
import sow.event.EventBus;
import sow.helper.OWLoginHelper;
import sow.manager.CommonFuncHolder;
import sow.offerwall.EventReporter;
import sow.util.ParamsHelper;
import sow.util.WindowUtil;
import sow.utils.UsageStatsUtils;

/**
 * What the owJSBridge methods do. Each answers {"responseCode": "0"} on success or "-1" on
 * failure, with its data beside; methods that return nothing answer through the callback.
 */
public class BridgeActions {
    /**
     * These are the two values put into responseCode; every answer uses one of them.
     */
    public static final String OK = "0";
    public static final String FAIL = "-1";

    /**
     * Sends the answer to the callback when there is one, and returns the same string in either
     * case, so a null callback loses only the push.
     */
    public static String answer(ResultCallback<String, String> callback, String method, JSONObject response) {
        if (callback != null) callback.onResult(method, response.toString());
        return response.toString();
    }

    /**
     * The base object every answer starts from; callers put their data into it.
     */
    public static JSONObject response(boolean ok) {
        return HybridUtils.buildResponse(ok ? OK : FAIL);
    }

    /** Opens {"pkg"}, at {"url"} when one is given. */
    public static void openApp(Context context, int level, String params, JSONObject args, ResultCallback<String, String> callback) {
        // optString gives an empty string for a missing key, so the isEmpty checks cover both
        // absent and empty values.
        String pkg = args.optString("pkg");
        String url = args.optString("url");
        Intent intent;
        // A URL takes priority: it is opened as a view intent, restricted to pkg when both are
        // given, so a url plus a pkg opens that link inside that app. Without a URL the package's
        // launch intent is used, which is null when the app is not installed or has no launcher
        // entry.
        if (!TextUtils.isEmpty(url)) {
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            if (!TextUtils.isEmpty(pkg)) intent.setPackage(pkg);
        } else {
            intent = TextUtils.isEmpty(pkg) ? null : context.getPackageManager().getLaunchIntentForPackage(pkg);
        }
        // Fails when no intent could be made or when launchIntent reports false.
        answer(callback, "openApp", response(intent != null && AppLauncher.launchIntent(context, intent)));
    }

    /** Opens the Play Store page of {"pkg"}, with utm as the install referrer. */
    public static void jumpGP(Context context, int level, String params, JSONObject args, ResultCallback<String, String> callback, String utm) {
        String pkg = args.optString("pkg");
        // With no package there is no store page, so failure is answered at once.
        if (TextUtils.isEmpty(pkg)) {
            answer(callback, "jumpGP", response(false));
            return;
        }
        // For a pkg of com.example.app and a utm of abc, the query is
        // id=com.example.app&referrer=utm_source%3Dabc; the referrer part is left out when utm is
        // empty.
        String query = "id=" + pkg + (TextUtils.isEmpty(utm) ? "" : "&referrer=" + Uri.encode("utm_source=" + utm));
        Intent market = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?" + query));
        // The Play Store app is tried first; only if it cannot open is the same query sent to the
        // store's web page.
        market.setPackage("com.android.vending");
        boolean opened = AppLauncher.launchIntent(context, market)
                || AppLauncher.launchIntent(context, new Intent(Intent.ACTION_VIEW,
                Uri.parse("https://play.google.com/store/apps/details?" + query)));
        answer(callback, "jumpGP", response(opened));
    }

    /** Opens {"url"} in the browser, outside the page. */
    public static void openOutChrome(Context context, int level, String params, JSONObject args, ResultCallback<String, String> callback) {
        // An empty url fails without any launch attempt; the intent names no package, so the
        // system picks the handler.
        String url = args.optString("url");
        boolean opened = !TextUtils.isEmpty(url)
                && AppLauncher.launchIntent(context, new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        answer(callback, "openOutChrome", response(opened));
    }

    /** Logs the user in to the offerwall and answers the user id. */
    public static void userLogin(Context context, int level, String params, JSONObject args, ResultCallback<String, String> callback, String utm) {
        // The answer is sent asynchronously when the login helper calls back, and success means a
        // non-empty user id.
        OWLoginHelper.getInstance().login(context, utm, userId -> {
            try {
                answer(callback, "owUserLogin", response(!TextUtils.isEmpty(userId)).put("user_id", userId));
            } catch (Exception ignored) {
            }
        });
    }

    public static void requestStatAccess(Context context, int level, String params, JSONObject args, ResultCallback<String, String> callback) {
        // Answers at once with whatever UsageAccessHelper returned; checking whether access is set
        // is isStatAccessSet's job.
        answer(callback, "requestStatAccess", response(UsageAccessHelper.openUsageAccessSettings(context)));
    }

    public static void getUserInfo(Context context, int level, String params, JSONObject args, ResultCallback<String, String> callback) {
        OWLoginHelper login = OWLoginHelper.getInstance();
        try {
            // responseCode is 0 only when a user id exists, but the id and name are sent either
            // way; if building the JSON throws, no answer is sent.
            answer(callback, "getUserInfo", response(login.hasUserId())
                    .put("user_id", login.getUserId()).put("user_name", login.getUserName()));
        } catch (Exception ignored) {
        }
    }

    /** Signs {"params"} for the request path {"path"}. */
    public static String getUnifiedParam(Context context, int level, String params, JSONObject args, ResultCallback<String, String> callback) {
        // A missing params object is signed as an empty object, and a missing path is passed as an
        // empty string.
        JSONObject request = args.optJSONObject("params");
        String signed = ParamsHelper.generateSignParam(request == null ? new JSONObject() : request, args.optString("path"));
        try {
            // An empty or null signature gives responseCode -1; putting a null value removes the
            // data key.
            return response(!TextUtils.isEmpty(signed)).put("data", signed).toString();
        } catch (Exception e) {
            return HybridUtils.buildErrorResponse(FAIL, e).toString();
        }
    }

    /** The SDK's default request parameters, with the utm source. */
    public static String getDefaultParams(Context context, int level, String params, JSONObject args, ResultCallback<String, String> callback, String utm) {
        try {
            JSONObject data = ParamsHelper.getDefaultParams(null);
            // utm_source is added only when utm is non-empty, and it replaces any utm_source
            // already in the defaults.
            if (!TextUtils.isEmpty(utm)) data.put("utm_source", utm);
            return response(true).put("data", data).toString();
        } catch (Exception e) {
            return HybridUtils.buildErrorResponse(FAIL, e).toString();
        }
    }

    /** Where the host app was installed from. */
    public static String getUtmSourceType(Context context, int level, String params, JSONObject args, ResultCallback<String, String> callback) {
        try {
            // The installer is null when none was recorded, for example for an adb install, and is
            // then sent as an empty string.
            String installer = context.getPackageManager().getInstallerPackageName(context.getPackageName());
            return response(true).put("utm_source_type", installer == null ? "" : installer).toString();
        } catch (Exception e) {
            return HybridUtils.buildErrorResponse(FAIL, e).toString();
        }
    }

    /** Whether the user lets the host app show notifications. */
    public static String getPushInfo(Context context, int level, String params, JSONObject args, ResultCallback<String, String> callback) {
        try {
            // Only the app-wide notification switch is read, not any per-channel setting.
            return response(true).put("push_enabled", NotificationManagerCompat.from(context).areNotificationsEnabled()).toString();
        } catch (Exception e) {
            return HybridUtils.buildErrorResponse(FAIL, e).toString();
        }
    }

    /** Runs the host's common function with the page's arguments. */
    public static String execCommonFunc(Context context, int level, String params, JSONObject args, ResultCallback<String, String> callback) {
        // With no registered common function, the answer is -1 with no data.
        ICommonFunc func = CommonFuncHolder.getCommonFunc();
        if (func == null) {
            return response(false).toString();
        }
        try {
            // The raw params string is passed on, not the parsed args.
            return response(true).put("data", func.execCommonFunc(context, params)).toString();
        } catch (Exception e) {
            return HybridUtils.buildErrorResponse(FAIL, e).toString();
        }
    }

    public static String isStatAccessSet(Context context, int level, String params, JSONObject args, ResultCallback<String, String> callback) {
        // Reads neither context nor args; the check is done entirely by UsageStatsUtils.
        return response(UsageStatsUtils.hasUsagePermission()).toString();
    }

    public static String isAppExist(Context context, int level, String params, JSONObject args, ResultCallback<String, String> callback) {
        // A missing pkg is passed on as an empty string.
        return response(AppUtils.isAppInstalled(context, args.optString("pkg"))).toString();
    }

    /** Foreground time of {"pkg"} in ms since {"start"} (ms, default one day ago). */
    public static String getAppActiveDuration(Context context, int level, String params, JSONObject args, ResultCallback<String, String> callback) {
        try {
            Map<String, UsageStats> stats = usage(context, args);
            UsageStats pkg = stats.get(args.optString("pkg"));
            // A package absent from the stats gives 0, and so does an empty stats map such as the
            // system returns without usage access, still with a success code.
            return response(true).put("duration", pkg == null ? 0 : pkg.getTotalTimeInForeground()).toString();
        } catch (Exception e) {
            return HybridUtils.buildErrorResponse(FAIL, e).toString();
        }
    }

    /** Foreground time of each package in {"pkgs"}, as {"durations": {pkg: ms}}. */
    public static String getAppListActiveDuration(Context context, int level, String params, JSONObject args, ResultCallback<String, String> callback) {
        try {
            Map<String, UsageStats> stats = usage(context, args);
            JSONArray pkgs = args.optJSONArray("pkgs");
            JSONObject durations = new JSONObject();
            // A missing pkgs array gives an empty durations object, and a package listed twice
            // ends up as a single key.
            for (int i = 0; pkgs != null && i < pkgs.length(); i++) {
                UsageStats pkg = stats.get(pkgs.optString(i));
                durations.put(pkgs.optString(i), pkg == null ? 0 : pkg.getTotalTimeInForeground());
            }
            return response(true).put("durations", durations).toString();
        } catch (Exception e) {
            return HybridUtils.buildErrorResponse(FAIL, e).toString();
        }
    }

    public static Map<String, UsageStats> usage(Context context, JSONObject args) {
        long now = System.currentTimeMillis();
        // The window ends now and starts at args' start, which defaults to 86,400,000 ms (24
        // hours) earlier; a start of 0 asks from the epoch.
        long start = args.optLong("start", now - 24 * 60 * 60 * 1000L);
        UsageStatsManager manager = (UsageStatsManager) context.getSystemService(Context.USAGE_STATS_SERVICE);
        return manager.queryAndAggregateUsageStats(start, now);
    }

    /** Closes the page: its activity, or the page fragment shown in the host's activity. */
    public static String closePage(Context context, int level, String params, JSONObject args, ResultCallback<String, String> callback) {
        // A hybrid activity is finished as a whole; otherwise the page fragment found from the
        // context is finished, and if there is neither, the answer is -1.
        if (context instanceof BaseHybridActivity) {
            ((Activity) context).finish();
            return response(true).toString();
        }
        Fragment fragment = HybridUtils.findHybridFragment(context);
        if (fragment instanceof HybridBaseFragment) {
            ((HybridBaseFragment) fragment).finish();
            return response(true).toString();
        }
        return response(false).toString();
    }

    /** The page is up: the host hears that the offerwall opened. */
    public static String initWebView(Context context, int level, String params, JSONObject args, ResultCallback<String, String> callback) {
        // js_open is dispatched with no payload, every time a page calls this.
        EventBus.getInstance().dispatch("js_open");
        return response(true).toString();
    }

    public static String setTitleBar(Context context, int level, String params, JSONObject args, ResultCallback<String, String> callback) {
        Activity activity = HybridWebView.findActivity(context);
        if (activity == null) {
            return response(false).toString();
        }
        // The title change is posted to the UI thread, so the answer returns before the title
        // changes; a missing title sets an empty one.
        activity.runOnUiThread(() -> activity.setTitle(args.optString("title")));
        return response(true).toString();
    }

    public static String setTitleBarVisible(Context context, int level, String params, JSONObject args, ResultCallback<String, String> callback) {
        Activity activity = HybridWebView.findActivity(context);
        if (activity == null) {
            return response(false).toString();
        }
        // visible defaults to true, which applies no flags, while false applies flag 2, the hidden
        // title bar.
        activity.runOnUiThread(() -> WindowUtil.applyUiFlags(activity, args.optBoolean("visible", true) ? 0 : 2));
        return response(true).toString();
    }

    public static String getStatusBarHeight(Context context, int level, String params, JSONObject args, ResultCallback<String, String> callback) {
        try {
            return response(true).put("height", StatusBarHeight.getStatusBarHeight(context)).toString();
        } catch (Exception e) {
            return HybridUtils.buildErrorResponse(FAIL, e).toString();
        }
    }

    /** Sends the stats event {"event"} with {"params"}, plus the offerwall's common params. */
    public static String uploadStatsEvent(Context context, int level, String params, JSONObject args, ResultCallback<String, String> callback) {
        String event = args.optString("event");
        // Without an event name nothing is sent and the answer is -1.
        if (TextUtils.isEmpty(event)) {
            return response(false).toString();
        }
        HashMap<String, String> map = new HashMap<>();
        JSONObject values = args.optJSONObject("params");
        // A params value that is missing or not a JSON object sends the event without page values.
        if (values != null) {
            map.putAll(DownloadHelper.toMap(values));
        }
        EventReporter.onEvent(context, event, map);
        return response(true).toString();
    }

    /** A reward came back: the screens that show rewards reload. */
    public static void notifyRewardBack(JSONObject args) {
        // The whole args object travels with the event as a JSON string.
        EventBus.getInstance().dispatch("LKEY_REWARD_DIALOG", args.toString());
    }

    /**
     * Hands the page's show-tracking data to DownloadHelper unchanged, and nothing is answered.
     */
    public static void reportShowTracker(JSONObject args) {
        DownloadHelper.trackReportShow(args);
    }

    /**
     * Hands the page's click-tracking data to DownloadHelper unchanged, and nothing is answered.
     */
    public static void reportClickTrack(JSONObject args) {
        DownloadHelper.trackReportClick(args);
    }
}
