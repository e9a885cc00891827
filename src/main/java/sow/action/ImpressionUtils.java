package sow.action;

import android.text.TextUtils;

import com.brivatix.ads.Task;
import com.brivatix.ads.TaskHelper;

import java.util.List;

import sow.util.ThreadUtils;

public class ImpressionUtils {

    public static void reportShow(sow.data.AdData adData) {
        reportShow(adData, "");
    }

    public static void reportShow(sow.data.AdData adData, String reportType) {
        reportShowTrack(adData, false, adData.getShowTrackUrls(), reportType);
    }

    public static void reportShowTrack(sow.data.AdData adData, boolean hasShowSucceed, List<String> tracks, String reportType) {
        adData.recordShowTime();
        if (adData.needReportShow()) {
            sow.report.AdStats.reportShowStats(adData, reportType);
        }
        if (adData.needReportShow() || hasShowSucceed) {
            updateShowCount(adData);
            sow.report.TrackReporter.getInstance().reportShowTracks(tracks, adData, new sow.report.TrackReporter.ReportCallback() {
                @Override
                public void onResult(boolean hasReportFailure) {
                    sow.log.Logger.d("AD.ImpressionUtils", "reportShow isMainThread : " + ThreadUtils.isMainThread() + "   hasReportFailure : " + hasReportFailure);
                    if (hasReportFailure) {
                        sow.log.Logger.d("AD.ImpressionUtils", "ReportFailure: insertShowTrackUrls:" + adData.getPlacement() + "|" + adData.getAdId());
                        sow.db.FailedTrackStore.getInstance().insertShowTrackUrls(adData);
                    }
                }
            });
            if (adData.needLocalRecord()) {
                TaskHelper.getInstance().run(new Task() {
                    @Override
                    public void execute() throws Exception {
                        sow.db.LocalAdRecorder.getInstance().recordShow(adData);
                    }
                });
            }
            sow.log.Logger.d("AD.ImpressionUtils", "increase show count " + adData.getPlacement() + ", " + adData.getAdId());
        }
    }

    // The record has the form "<day>_<count>"; the count restarts at 1 on a new day.
    public static void updateShowCount(sow.data.AdData adData) {
        long today = System.currentTimeMillis() / (24 * 60 * 60 * 1000L);
        String s = adData.getShowCountRecord();
        if (!TextUtils.isEmpty(s)) {
            String count[] = s.split("_");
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
        }
    }

    public static void reportClick(sow.data.AdData adData) {
        reportClick(adData, "");
    }

    public static void reportClick(sow.data.AdData adData, String reportType) {
        reportClickTrack(adData, adData.getClickTrackUrls(), reportType);
    }

    public static void reportClickTrack(final sow.data.AdData adData, List<String> tracks, String reportType) {
        sow.report.TrackReporter.getInstance().reportTracks(tracks, adData, reportResult -> {
            sow.log.Logger.d("AD.ImpressionUtils", "reportClick isMainThread : " + ThreadUtils.isMainThread() + "   hasReportFailure : " + reportResult);
            if (reportResult) {
                sow.log.Logger.d("AD.ImpressionUtils", "ReportFailure: insertClickTrackUrls:" + adData.getPlacement() + "|" + adData.getAdId());
                sow.db.FailedTrackStore.getInstance().insertClickTrackUrls(adData);
            }
        });
        if (adData.needLocalRecord()) {
            TaskHelper.getInstance().run(new Task() {
                @Override
                public void execute() throws Exception {
                    sow.db.LocalAdRecorder.getInstance().recordClick(adData);
                }
            });

        }
        if (sow.util.ReportTypeUtils.isValid(reportType)) {
            sow.report.AdStats.reportClickStats(adData, adData.getClickInfo(), reportType);
        }
        sow.log.Logger.d("AD.ImpressionUtils", "increase click count ");
    }

}
