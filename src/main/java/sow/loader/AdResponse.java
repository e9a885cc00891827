/*
 * Pairs a placement id with the ad loaded for it; that ad is null when the load found nothing.
 */
package sow.loader;

import sow.ad.AdData;

/**
 * What one Mads load gave: the placement's ad to show, from the ad server's answer or from the
 * store.
 */
public class AdResponse {
    public final String placementId;
    public final AdData adData;

    public AdResponse(String placementId, AdData adData) {
        this.placementId = placementId;
        this.adData = adData;
    }

    /**
     * The null check comes first, so a response from a failed load is invalid and never
     * dereferenced.
     */
    public boolean isValid() {
        return adData != null && adData.isValid() && !adData.isExpired();
    }

    public AdData getAdData() {
        return adData;
    }
}
