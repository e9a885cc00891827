/*
 * An ad counts as unsupported unless AdTypes reports it as an image or a video.
 */
package sow.ad;

import sow.addata.AdTypes;

/**
 * Which served ads a native ad can render: image and video creatives; web (JS tag) and VAST ones
 * are not supported.
 */
public class AdTypeChecker {
    public static boolean isUnsupported(AdData adData) {
        return !(AdTypes.isImage(adData) || AdTypes.isVideo(adData));
    }
}
