/*
 * Holds one tracking URL with its ad id, placement id, numeric id and timestamp. Every field is
 * final and set once by the constructor.
 */
package sow.bt;

/**
 * A tracking URL whose ping failed, kept in the Mads store for a later retry.
 */
public class TrackUrl {
    public final int id;
    public final String url;
    public final String adId;
    public final String placementId;
    public final long timestamp;

    public TrackUrl(int id, String url, String adId, String placementId, long timestamp) {
        this.id = id;
        this.url = url;
        this.adId = adId;
        this.placementId = placementId;
        this.timestamp = timestamp;
    }
}
