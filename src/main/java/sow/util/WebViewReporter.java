/*
 * Sends WebView lifecycle events to Stats, each under a fixed event name, with the AppContext
 * context and parameters built by buildParams.
 */
package sow.util;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.LinkedHashMap;

import sow.offerwall.AppContext;
import sow.stats.Stats;

/**
 * WebView页面状态上报
 */

public class WebViewReporter {

    /**
     * Only a non-empty portal, a non-empty url and a positive duration are added, in that
     * insertion order; a duration of 1500 is stored as "1500", but 0 or less adds nothing.
     */
    public static HashMap<String, String> buildParams(String portal, String url, long duration) {
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        if (!TextUtils.isEmpty(portal)) params.put("portal", portal);
        if (!TextUtils.isEmpty(url)) params.put("url", url);
        if (duration > 0) params.put("duration", duration + "");
        return params;
    }

    /**
     * 报告：页面开始加载事件
     */
    public static void reportPageStart(String portal, String url, long duration) {
        Stats.onEvent(AppContext.get(), "WebView_Page_Start", buildParams(portal, url, duration));
    }

    /**
     * 报告：页面加载完成事件
     */
    public static void reportPageFinish(String portal, String url, long duration) {
        Stats.onEvent(AppContext.get(), "WebView_Page_Finish", buildParams(portal, url, duration));
    }

    /**
     * 报告：进入WebView页面事件
     */
    public static void reportActivityPageIn(String portal, String url) {
        // Passing 0 means this event never carries a duration.
        Stats.onEvent(AppContext.get(), "WebView_Activity_Page_In", buildParams(portal, url, 0));
    }

    /**
     * 报告：离开WebView页面事件
     */
    public static void reportActivityPageOut(String portal, String url, long duration) {
        Stats.onEvent(AppContext.get(), "WebView_Activity_Page_Out", buildParams(portal, url, duration));
    }

}
