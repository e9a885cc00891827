/*
 * Holds one offerwall offer as plain public fields: its identity and display text, its tracking
 * data, and two nested groups. OfferConfig holds the package, campaign and download link, and
 * TriggerEvent holds the apps that must be shown. Only three getters exist; all other fields are
 * read directly.
 */
package sow.model;

import java.util.List;

/**
 * An offer of the offerwall: the app to fetch (offerConfig), the ad and task it belongs to, and
 * the apps its trigger event must show.
 */
public class OfferTask {
    public String offerId;
    /**
     * Numeric here, unlike the String adId of DownloadRequest, so it must be converted when passed
     * on.
     */
    public long adId;
    public String title;
    public String iconUrl;
    public String description;
    public String sourceType;
    public String ampAppId;
    public String trackUrl;
    public String taskType;
    public String taskId;
    public String wRid;
    public String exfoS;
    public OfferConfig offerConfig;
    public TriggerEvent triggerEvent;

    public String getOfferId() {
        return offerId;
    }

    public String getDescription() {
        return description;
    }

    public String getAmpAppId() {
        return ampAppId;
    }

    public static class OfferConfig {
        public String packageName;
        public String campaignId;
        public String downloadUrl;
        /** Seconds, as decimal text. */
        public String cutTime;
    }

    public static class TriggerEvent {
        public List<String> mustShowApps;
    }
}
