/*
 * Carries everything needed to start and report one offer download in a single mutable object,
 * filled through Builder and handed on together with its Listener. Builder writes into one
 * DownloadRequest created up front, so build returns that same object every time. Setter calls
 * made after build therefore still change it. buildExtra turns only the reporting subset (report
 * campaign id, campaign id text, cut time and format) into a JSON string.
 */
package sow.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * An offer download as OWDownloadReporter hands it on: the ad, the app and its link, the campaign
 * and task, and who is told about it.
 */
public class DownloadRequest {
    public String offerId;
    public String adId;
    public String appName;
    public String title;
    public String iconUrl;
    /**
     * Written only by setMustShowApps; the array is stored as given, not copied.
     */
    public String[] gps;
    public String description;
    public String packageName;
    public String campaignId;
    /**
     * Sent by buildExtra under the key campaign_id; campaignId itself is not part of that JSON.
     */
    public String reportCampaignId;
    public String campaignIdText;
    public boolean autoDownload;
    public String sourceType;
    public String downloadUrl;
    /**
     * No Builder setter writes openType, so built requests keep 0 unless it is set directly.
     */
    public int openType;
    public int cutTime;
    public String format;
    public String ampAppId;
    public String trackUrl;
    public String taskType;
    /**
     * Not part of buildExtra's output; it travels only with the object.
     */
    public Listener listener;

    /**
     * Told about the download of a request it was given with.
     */
    public interface Listener {
    }

    /**
     * The campaign and timing data sent along with the download, as JSON text.
     */
    public static String buildExtra(DownloadRequest request) {
        JSONObject extra = new JSONObject();
        // The keys are fixed literals and the values are strings or an int, so put does not throw
        // here. A null field value leaves its key out of the output, e.g. a null format gives no
        // "format" key.
        try {
            extra.put("campaign_id", request.reportCampaignId);
            extra.put("campaign_id_text", request.campaignIdText);
            // Written as a JSON number, e.g. cutTime 30 gives "cut_time":30.
            extra.put("cut_time", request.cutTime);
            extra.put("format", request.format);
        } catch (JSONException ignored) {
        }
        return extra.toString();
    }

    public static class Builder {
        /**
         * One object per Builder: build hands out this same reference, so reusing a Builder after
         * build changes the requests already returned.
         */
        private final DownloadRequest request = new DownloadRequest();

        public Builder setOfferId(String offerId) {
            request.offerId = offerId;
            return this;
        }

        public Builder setAdId(String adId) {
            request.adId = adId;
            return this;
        }

        public Builder setAppName(String appName) {
            request.appName = appName;
            return this;
        }

        public Builder setTitle(String title) {
            request.title = title;
            return this;
        }

        public Builder setIconUrl(String iconUrl) {
            request.iconUrl = iconUrl;
            return this;
        }

        public Builder setMustShowApps(String[] apps) {
            request.gps = apps;
            return this;
        }

        public Builder setDescription(String description) {
            request.description = description;
            return this;
        }

        public Builder setPackageName(String packageName) {
            request.packageName = packageName;
            return this;
        }

        public Builder setCampaignId(String campaignId) {
            request.campaignId = campaignId;
            return this;
        }

        public Builder setAutoDownload(boolean autoDownload) {
            request.autoDownload = autoDownload;
            return this;
        }

        public Builder setSourceType(String sourceType) {
            request.sourceType = sourceType;
            return this;
        }

        public Builder setDownloadUrl(String downloadUrl) {
            request.downloadUrl = downloadUrl;
            return this;
        }

        public Builder setCutTime(int cutTime) {
            request.cutTime = cutTime;
            return this;
        }

        public Builder setReportCampaignId(String campaignId) {
            request.reportCampaignId = campaignId;
            return this;
        }

        public Builder setFormat(String format) {
            request.format = format;
            return this;
        }

        public Builder setAmpAppId(String ampAppId) {
            request.ampAppId = ampAppId;
            return this;
        }

        public Builder setTrackUrl(String trackUrl) {
            request.trackUrl = trackUrl;
            return this;
        }

        public Builder setTaskType(String taskType) {
            request.taskType = taskType;
            return this;
        }

        public Builder setCampaignIdText(String campaignIdText) {
            request.campaignIdText = campaignIdText;
            return this;
        }

        public Builder setListener(Listener listener) {
            request.listener = listener;
            return this;
        }

        public DownloadRequest build() {
            return request;
        }
    }
}
