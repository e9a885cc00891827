/*
 * A plain holder filled through its Builder, whose setters each set a group of related fields and
 * return the builder. build() hands back the same instance rather than a copy, so any later
 * Builder call still changes the object it returned.
 */
package sow.download;

import java.util.HashMap;

/**
 * What DownloadHelper needs to fetch an offer's app: the ad and the app, its link, the task it
 * belongs to, how to open it and what to report with it.
 */
public class DownloadParams {
    public String offerId;
    public String adId;
    public String title;
    public String iconUrl;
    public String appName;
    public String downloadUrl;
    public String packageName;
    public String[] gps;
    public String extraKey;
    public String extra;
    public int openType;
    public String description;
    public String sourceType;
    public String campaignId;
    public String ampAppId;
    public String taskType;
    public boolean market;
    public boolean autoDownload;
    public String trackId;
    public String trackUrl;
    public int cutTime;
    public String format;
    /**
     * Starts as an empty map, so statsParams is never null unless setStatsParams is passed null.
     */
    public HashMap<String, String> statsParams = new HashMap<>();

    public static class Builder {
        /**
         * One instance per Builder; every setter writes straight into it.
         */
        private final DownloadParams params = new DownloadParams();

        /**
         * Sets the ad and app identity that travel with the download.
         */
        public Builder setAdInfo(String offerId, String adId, String title, String iconUrl, String appName) {
            params.offerId = offerId;
            params.adId = adId;
            params.title = title;
            params.iconUrl = iconUrl;
            params.appName = appName;
            return this;
        }

        /**
         * gps keeps the array the caller passed, so later changes the caller makes to it show up
         * here as well.
         */
        public Builder setDownloadInfo(String downloadUrl, String packageName, String[] gps) {
            params.downloadUrl = downloadUrl;
            params.packageName = packageName;
            params.gps = gps;
            return this;
        }

        /**
         * key and extra are stored together as one pair.
         */
        public Builder setExtra(String key, String extra) {
            params.extraKey = key;
            params.extra = extra;
            return this;
        }

        public Builder setOpenType(int openType) {
            params.openType = openType;
            return this;
        }

        public Builder setDescription(String description) {
            params.description = description;
            return this;
        }

        public Builder setSourceType(String sourceType) {
            params.sourceType = sourceType;
            return this;
        }

        /**
         * Sets the three campaign and task identifiers together; a field passed as null overwrites
         * an earlier value.
         */
        public Builder setTaskInfo(String campaignId, String ampAppId, String taskType) {
            params.campaignId = campaignId;
            params.ampAppId = ampAppId;
            params.taskType = taskType;
            return this;
        }

        public Builder setMarket(boolean market) {
            params.market = market;
            return this;
        }

        public Builder setAutoDownload(boolean autoDownload) {
            params.autoDownload = autoDownload;
            return this;
        }

        public Builder setTrackInfo(String trackId, String trackUrl) {
            params.trackId = trackId;
            params.trackUrl = trackUrl;
            return this;
        }

        public Builder setCutTime(int cutTime) {
            params.cutTime = cutTime;
            return this;
        }

        public Builder setFormat(String format) {
            params.format = format;
            return this;
        }

        public Builder setStatsParams(HashMap<String, String> statsParams) {
            // Replaces the default map rather than merging into it, so entries put into the old
            // map are lost.
            params.statsParams = statsParams;
            return this;
        }

        public DownloadParams build() {
            // Returns the builder's own instance, so calling build() twice gives the same object.
            return params;
        }
    }
}
