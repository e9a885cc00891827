/*
 * Turns the ad's effect tracker URLs into compact JSON array text, such as ["u1","u2"].
 */
package sow.report;

import org.json.JSONArray;

import sow.ad.AdData;

/**
 * The tracking an ad's later report (its app install) needs: its effect tracker URLs, as a JSON
 * array.
 */
public class TrackParams {
    public static String getTrackParams(AdData adData) {
        return new JSONArray(adData.getEffectTrackUrls()).toString();
    }
}
