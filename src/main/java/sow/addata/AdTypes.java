/*
 * Classifies an AdData by comparing its creative type, case-sensitively, with a fixed lowercase
 * name. Null ad data or a missing creative makes every check false.
 */
package sow.addata;

import sow.ad.AdData;
import sow.data.CreativeData;

/**
 * The kind of a served ad, read from its creative's type; an ad without a creative is none of
 * them.
 */
public class AdTypes {
    public static boolean isImage(AdData adData) {
        return is(adData, "image");
    }

    public static boolean isVideo(AdData adData) {
        return is(adData, "video");
    }

    public static boolean isVast(AdData adData) {
        return is(adData, "vast");
    }

    public static boolean isJsTag(AdData adData) {
        return is(adData, "jstag");
    }

    private static boolean is(AdData adData, String type) {
        CreativeData creative = adData == null ? null : adData.getCreativeData();
        // equals is called on the constant, so a null creative type gives false instead of
        // throwing.
        return creative != null && type.equals(creative.getType());
    }
}
