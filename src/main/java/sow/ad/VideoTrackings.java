/*
 * Wraps the video_trackings JSON object. Each getter turns one named array into a URL list through
 * AdData.toList on every call, so nothing is cached and later changes to the JSON object show up
 * in later calls.
 */
package sow.ad;

import org.json.JSONObject;

import java.util.List;

/**
 * The tracking URLs of an ad's own video (not VAST): the ad item's "video_trackings" object with
 * the arrays start, first_quartile, midpoint, third_quartile, click and show.
 */
public class VideoTrackings {
    public final JSONObject json;

    public VideoTrackings(JSONObject json) {
        this.json = json;
    }

    /**
     * A missing key passes null to AdData.toList.
     */
    public List<String> getStartUrls() {
        return AdData.toList(json.optJSONArray("start"));
    }

    public List<String> getFirstQuartileUrls() {
        return AdData.toList(json.optJSONArray("first_quartile"));
    }

    public List<String> getMidpointUrls() {
        return AdData.toList(json.optJSONArray("midpoint"));
    }

    public List<String> getThirdQuartileUrls() {
        return AdData.toList(json.optJSONArray("third_quartile"));
    }

    public List<String> getClickUrls() {
        return AdData.toList(json.optJSONArray("click"));
    }

    public List<String> getShowUrls() {
        return AdData.toList(json.optJSONArray("show"));
    }
}
