/*
 * Turns an offer task into a download request and hands it to the offerwall download helper.
 * reportDownload throttles calls through the shared static lastReportTime and copies the task's
 * fields into a DownloadRequest. It then schedules a task whose UI callback calls unifiedDownload.
 * unifiedDownload decides whether the link should open as a market link and passes the request,
 * together with the stats map from buildParams, to DownloadHelper.unifiedDownload.
 */
package sow.helper;

import android.content.Context;
import android.text.TextUtils;

import com.brivatix.ads.Task;
import com.brivatix.ads.TaskHelper;
import com.brivatix.offerwall.core.DownloadHelper;

import java.util.HashMap;
import java.util.List;

import sow.download.DownloadParams;
import sow.market.MarketUtils;
import sow.model.DownloadRequest;
import sow.model.OfferTask;

/**
 * 汇报结果 并下载的类
 */
public class OWDownloadReporter {

    /**
     * Wall-clock time in milliseconds of the last accepted reportDownload call, shared by all
     * callers; it starts at 0, so the first call always passes the throttle.
     */
    public static long lastReportTime = 0;

    public static void reportDownload(final Context context, final OfferTask task, String appName, String format, DownloadRequest.Listener listener) {
        // Calls made less than 1000 ms after the last accepted one are dropped. This check runs
        // before the null check, so even a call with a null task returns here inside the window.
        if (System.currentTimeMillis() - lastReportTime < 1000) {
            return;
        }
        if (task == null || task.offerConfig == null) {
            return;
        }
        // The timestamp is recorded only after the null checks pass, so rejected calls do not
        // restart the 1000 ms window.
        lastReportTime = System.currentTimeMillis();

        OfferTask.TriggerEvent triggerEvent = task.triggerEvent;
        List<String> mustShowApp;
        String[] mustShowAppArray = null;
        // mustShowApps becomes an array, or stays null when there is no trigger event or no list.
        if (triggerEvent != null && (mustShowApp = triggerEvent.mustShowApps) != null) {
            mustShowAppArray = mustShowApp.toArray(new String[0]);
        }

        // cutTime is stored as a string, so a non-numeric value makes parseInt throw
        // NumberFormatException after lastReportTime has already been set.
        int cutTime = Integer.parseInt(task.offerConfig.cutTime);
        final DownloadRequest request = new DownloadRequest.Builder()
                .setOfferId(task.getOfferId())
                .setAdId(String.valueOf(task.adId))
                .setAppName(appName)
                .setTitle(task.title)
                .setIconUrl(task.iconUrl)
                .setMustShowApps(mustShowAppArray)
                .setDescription(task.getDescription())
                .setPackageName(task.offerConfig.packageName)
                .setCampaignId(task.offerConfig.campaignId)
                .setAutoDownload(true)
                .setSourceType(task.sourceType)
                .setDownloadUrl(task.offerConfig.downloadUrl)
                .setCutTime(cutTime)
                .setReportCampaignId(task.offerConfig.campaignId)
                .setFormat(format)
                .setAmpAppId(task.getAmpAppId())
                .setTrackUrl(task.trackUrl)
                .setTaskType(task.taskType)
                .setCampaignIdText(String.valueOf(task.offerConfig.campaignId))
                .setListener(listener)
                .build();
        // The download does not start on the calling thread: it runs later, from the
        // callBackOnUIThread callback of a TaskHelper task built with 200L.
        Task showTask = new Task.UICallBackTask(200L) {
            @Override
            public void callBackOnUIThread() {
                unifiedDownload(context, request, task);
            }
        };

        TaskHelper.getInstance().run(showTask);
    }

    public static void unifiedDownload(Context context, DownloadRequest request, OfferTask task) {
        String[] gps = request.gps;
        if (gps == null) {
            gps = null;
        }
        // isMarket is true when openType is 1, or when the URL is a market URL and a package name
        // is present. For example, openType 0 with a market URL and package name "x" gives true,
        // but the same URL with an empty package name gives false.
        boolean isMarket = request.openType == 1;
        if (MarketUtils.isMarketUrl(request.downloadUrl) && !TextUtils.isEmpty(request.packageName)) {
            isMarket = true;
        }
        HashMap<String, String> statsParams = buildParams(task);
        DownloadHelper.unifiedDownload(context, new DownloadParams.Builder()
                .setAdInfo(request.offerId, request.adId, request.title, request.iconUrl, request.appName)
                .setDownloadInfo(request.downloadUrl, request.packageName, gps)
                .setExtra(null, DownloadRequest.buildExtra(request))
                .setOpenType(request.openType)
                .setDescription(request.description)
                .setSourceType(request.sourceType)
                .setTaskInfo(request.campaignId + "", request.ampAppId, request.taskType)
                .setMarket(isMarket)
                .setAutoDownload(request.autoDownload)
                .setTrackInfo("", request.trackUrl)
                .setCutTime(request.cutTime)
                .setFormat(request.format)
                .setStatsParams(statsParams)
                .build());
    }

    /**
     * Builds the stats map from five task fields; a null field is stored as a null value, since
     * HashMap accepts nulls.
     */
    public static HashMap<String, String> buildParams(OfferTask task) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("w_rid", task.wRid);
        params.put("amp_app_id", task.getAmpAppId());
        params.put("task_id", task.taskId);
        params.put("task_type", task.taskType);
        params.put("exfo_s", task.exfoS);
        return params;
    }

}
