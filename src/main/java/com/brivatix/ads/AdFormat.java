package com.brivatix.ads;

/**
 * Ad kinds. getName() is the key used in the cloud config and the loader registry; the values are
 * shared, so callers compare them with ==.
 */
public enum AdFormat {
    BANNER("banner"),
    INTERSTITIAL("interstitial"),
    REWARDED_AD("rewardedvideo"),
    NATIVE("native"),
    REWARDED_INTERSTITIAL("rewardedinterstitial");

    private final String name;
    private AdSize adSize;

    AdFormat(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public AdSize getAdSize() {
        return adSize;
    }

    /**
     * Stores the size on this shared value (a banner's size) and returns it.
     */
    public AdFormat setAdSize(AdSize adSize) {
        this.adSize = adSize;
        return this;
    }
}
