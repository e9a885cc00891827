/*
 * A process-wide concurrent map keyed by strings the caller chooses. The starter puts the ad, and
 * the started Activity takes it out, so each hand-off happens once.
 */
package sow.util;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import sow.ad.AdData;

/**
 * Hands an ad to an Activity that an Intent starts, since extras cannot carry the live object.
 */
public class ContextUtils {
    public static final Map<String, AdData> adDatas = new ConcurrentHashMap<>();

    public static void putAdData(String key, AdData adData) {
        // Putting null clears the key instead, since ConcurrentHashMap rejects null values.
        if (adData == null) {
            adDatas.remove(key);
        } else {
            adDatas.put(key, adData);
        }
    }

    /** Takes the ad put under the key, or null. */
    public static AdData takeAdData(String key) {
        return adDatas.remove(key);
    }
}
