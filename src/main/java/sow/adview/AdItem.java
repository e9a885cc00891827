/*
 * Pairs a fixed ad with a mutable int status that starts at 0.
 */
package sow.adview;

/**
 * An ad and its current status, as an AdStatusListener hears of it.
 */
public class AdItem<T> {
    public final T ad;
    public int status;

    public AdItem(T ad) {
        this.ad = ad;
    }

    public T getAd() {
        return ad;
    }
}
