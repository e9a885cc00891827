/*
 * Turns offer data into store launches, system downloads and offerwall events. The report methods
 * flatten a JSON object into a string map for OWEventTracker. unifiedDownload picks either the
 * store or the download manager and always logs one download event, whether or not the start
 * succeeded.
 */
package com.brivatix.offerwall.core;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;

import sow.common.AppLauncher;
import sow.download.DownloadParams;
import sow.helper.OWEventTracker;
import sow.log.Logger;

/**
 * Fetches an offer's app and reports what the task list showed and what was tapped. A store offer
 * opens the store page; any other offer's link goes to the system download manager.
 */
public class DownloadHelper {

    public static void trackReportShow(JSONObject report) {
        OWEventTracker.trackCommonEvent("task", "item", "event_show", "offerWall", toMap(report));
    }

    public static void trackReportClick(JSONObject report) {
        OWEventTracker.trackCommonEvent("task", "item", "event_click", "offerWall", toMap(report));
    }

    public static boolean unifiedDownload(Context context, DownloadParams params) {
        // Copies the caller's stats so the keys added below do not change params.statsParams.
        HashMap<String, String> stats = new HashMap<>(params.statsParams);
        stats.put("package_name", params.packageName);
        stats.put("task_id", params.campaignId);
        boolean started;
        if (params.market) {
            String url = params.downloadUrl;
            if (TextUtils.isEmpty(url)) {
                url = "market://details?id=" + params.packageName;
            }
            started = AppLauncher.launchIntent(context, new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } else {
            started = enqueue(context, params);
        }
        // Logged after the attempt either way: the action is "market" or "download" by route, and
        // only the return value tells whether the start succeeded.
        OWEventTracker.trackCommonEvent("download", "item", params.market ? "market" : "download", params.format, stats);
        return started;
    }

    private static boolean enqueue(Context context, DownloadParams params) {
        try {
            DownloadManager.Request request = new DownloadManager.Request(Uri.parse(params.downloadUrl));
            // Falls back to the package name when the offer has no title.
            request.setTitle(TextUtils.isEmpty(params.title) ? params.packageName : params.title);
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
            DownloadManager manager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
            manager.enqueue(request);
            return true;
        } catch (Exception e) {
            Logger.e("DownloadHelper", "download of " + params.downloadUrl + " failed: " + e.getMessage());
            return false;
        }
    }

    /** Each key of the JSON object with its value as text (optString). */
    public static HashMap<String, String> toMap(JSONObject report) {
        HashMap<String, String> map = new HashMap<>();
        Iterator<String> keys = report.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            // optString turns every value into text, so numbers and nested objects arrive in their
            // string form.
            map.put(key, report.optString(key));
        }
        return map;
    }
}
