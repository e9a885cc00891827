/*
 * Reports ad impressions and clicks. Tracker URLs go to AdClickTracker, which calls back with a
 * failure flag, and failed URL lists are stored in MadsDatabase. Local database records are
 * updated through TaskHelper when the ad needs a local record, and AdStats receives show or click
 * stats. The show path also keeps the ad's per-day show counter. The shorter overloads use the
 * ad's own show or click track URLs and an empty report type.
 */
package sow.action;

import android.text.TextUtils;

import com.brivatix.ads.Task;
import com.brivatix.ads.TaskHelper;

import java.util.List;

import sdk.track.AdClickTracker;
import sow.az.MadsDatabase;
import sow.util.ThreadUtils;

public class ImpressionUtils {

    public static void reportShow(sow.ad.AdData adData) {
        reportShow(adData, "");
    }

    public static void reportShow(sow.ad.AdData adData, String reportType) {
        reportShowTrack(adData, false, adData.getShowTrackUrls(), reportType);
    }

    /**
     * recordShowTime runs on every call, and stats need needReportShow. The counter, tracker
     * report and database update run when needReportShow is true or the caller passes
     * hasShowSucceed, so a true flag forces them even when the ad would not report.
     */
    public static void reportShowTrack(sow.ad.AdData adData, boolean hasShowSucceed, List<String> tracks, String reportType) {
        adData.recordShowTime();
        if (adData.needReportShow()) {
            sow.report.AdStats.reportShowStats(adData, reportType);
        }
        if (adData.needReportShow() || hasShowSucceed) {
            updateShowCount(adData);
            AdClickTracker.getInstance().reportShow(tracks, adData, new AdClickTracker.ResultCallback() {
                @Override
                public void onResult(boolean hasReportFailure) {
                    sow.log.Logger.d("AD.ImpressionUtils", "reportShow isMainThread : " + ThreadUtils.isMainThread() + "   hasReportFailure : " + hasReportFailure);
                    if (hasReportFailure) {
                        sow.log.Logger.d("AD.ImpressionUtils", "ReportFailure: insertShowTrackUrls:" + adData.getPlacementId() + "|" + adData.getAdId());
                        // The whole tracks list passed in is stored, since the callback gives only
                        // a single failure flag.
                        MadsDatabase.getInstance().insertTrackUrls(adData, tracks);
                    }
                }
            });
            if (adData.needLocalRecord()) {
                TaskHelper.getInstance().run(new Task() {
                    @Override
                    public void execute() throws Exception {
                        MadsDatabase.getInstance().updateShowCount(adData);
                    }
                });
            }
            sow.log.Logger.d("AD.ImpressionUtils", "increase show count " + adData.getPlacementId() + ", " + adData.getAdId());
        }
    }

    // The record has the form "<day>_<count>"; the count restarts at 1 on a new day.
    public static void updateShowCount(sow.ad.AdData adData) {
        // Counts whole days since the epoch in UTC. With record "100_4", today 100 gives "100_5"
        // and today 101 gives "101_1".
        long today = System.currentTimeMillis() / (24 * 60 * 60 * 1000L);
        String s = adData.getShowCountRecord();
        if (!TextUtils.isEmpty(s)) {
            String count[] = s.split("_");
            // A record without exactly two parts, or with non-numeric parts, is left unchanged.
            if (count.length == 2) {
                try {
                    long lastTimepoint = Long.parseLong(count[0]);
                    int oldCount = Integer.parseInt(count[1]);
                    if (today == lastTimepoint) {
                        adData.setShowCountRecord(today + "_" + (oldCount + 1));
                    } else {
                        adData.setShowCountRecord(today + "_" + 1);

                    }
                } catch (NumberFormatException ignored) {

                }
            }
        } else {
            adData.setShowCountRecord(today + "_" + 1);
        }
    }

    public static void reportClick(sow.ad.AdData adData) {
        reportClick(adData, "");
    }

    public static void reportClick(sow.ad.AdData adData, String reportType) {
        reportClickTrack(adData, adData.getClickTrackUrls(), reportType);
    }

    /**
     * Unlike the show path, there is no needReportShow gate, so trackers are always sent. The
     * local status update needs needLocalRecord, and click stats are sent only when
     * ReportTypeUtils accepts the report type.
     */
    public static void reportClickTrack(final sow.ad.AdData adData, List<String> tracks, String reportType) {
        AdClickTracker.getInstance().reportClick(tracks, adData, hasReportFailure -> {
            sow.log.Logger.d("AD.ImpressionUtils", "reportClick isMainThread : " + ThreadUtils.isMainThread() + "   hasReportFailure : " + hasReportFailure);
            if (hasReportFailure) {
                sow.log.Logger.d("AD.ImpressionUtils", "ReportFailure: insertClickTrackUrls:" + adData.getPlacementId() + "|" + adData.getAdId());
                MadsDatabase.getInstance().insertTrackUrls(adData, tracks);
            }
        });
        if (adData.needLocalRecord()) {
            TaskHelper.getInstance().run(new Task() {
                @Override
                public void execute() throws Exception {
                    MadsDatabase.getInstance().updateStatus(adData);
                }
            });

        }
        if (sow.util.ReportTypeUtils.isValid(reportType)) {
            sow.report.AdStats.reportClickStats(adData, adData.getClickInfo(), reportType);
        }
        sow.log.Logger.d("AD.ImpressionUtils", "increase click count ");
    }

}
