/*
 * Logs the ad id and info text, then fires the ad's click tracking through ImpressionUtils; adData
 * must be non-null.
 */
package sow.report;

import sow.action.ImpressionUtils;
import sow.ad.AdData;
import sow.log.Logger;

/**
 * Reports a click on an ad: fires its click trackers.
 */
public class ClickReporter {
    public static void report(AdData adData, String info) {
        Logger.d("AD.ClickReporter", "report click " + adData.getAdId() + " : " + info);
        ImpressionUtils.reportClick(adData);
    }
}
