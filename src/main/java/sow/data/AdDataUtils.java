/*
 * Decides whether an ad's clicks are web actions by delegating entirely to AdTypes.isJsTag.
 */
package sow.data;

import sow.ad.AdData;
import sow.addata.AdTypes;

/**
 * Which click path a served ad takes: a JS-tag (web) creative handles its clicks as web actions.
 */
public class AdDataUtils {
    public static boolean isWebAction(AdData adData) {
        return AdTypes.isJsTag(adData);
    }
}
