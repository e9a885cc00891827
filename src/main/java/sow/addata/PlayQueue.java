/*
 * Holds a placement's queue as raw JSON array text together with the current entry's ids and
 * index. advance parses the text on every call and moves to the next entry.
 */
package sow.addata;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A placement's play queue: the order in which its stored ads are shown, as the server's
 * "play_queue" array [{ad_id, cid}], the entry to play next, and its index.
 */
public class PlayQueue {
    public String placementId;
    /**
     * If this is null or unparsable, advance catches the failure and leaves every field unchanged.
     */
    public String queue;
    public String adId;
    public String creativeId;
    /**
     * advance treats this as the current position and assumes it is within the array.
     */
    public int playIndex;

    public String getPlacementId() {
        return placementId;
    }

    public void setPlacementId(String placementId) {
        this.placementId = placementId;
    }

    public String getQueue() {
        return queue;
    }

    public void setQueue(String queue) {
        this.queue = queue;
    }

    public String getAdId() {
        return adId;
    }

    public void setAdId(String adId) {
        this.adId = adId;
    }

    public String getCreativeId() {
        return creativeId;
    }

    public void setCreativeId(String creativeId) {
        this.creativeId = creativeId;
    }

    public int getPlayIndex() {
        return playIndex;
    }

    public void setPlayIndex(int playIndex) {
        this.playIndex = playIndex;
    }

    /** Moves to the next queue entry, wrapping to the first after the last. */
    public void advance() {
        try {
            JSONArray items = new JSONArray(queue);
            if (items.length() == 0) {
                return;
            }
            // Example: with 3 entries and playIndex 2, (2 + 1) % 3 gives 0, the first entry. The
            // empty-queue return above keeps the modulo from dividing by zero.
            playIndex = (playIndex + 1) % items.length();
            JSONObject item = items.getJSONObject(playIndex);
            // A missing ad_id or cid becomes an empty string. A non-object entry throws after
            // playIndex has already moved, leaving the old ids in place.
            adId = item.optString("ad_id");
            creativeId = item.optString("cid");
        } catch (Exception ignored) {
        }
    }
}
