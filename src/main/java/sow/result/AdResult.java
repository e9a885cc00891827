/*
 * An immutable holder of the single ad data a query returned.
 */
package sow.result;

import sow.ad.AdData;

/**
 * The ad a query got back.
 */
public class AdResult {
    public final AdData adData;

    public AdResult(AdData adData) {
        this.adData = adData;
    }

    public AdData getAdData() {
        return adData;
    }
}
