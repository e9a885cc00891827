/*
 * Fixes the ad, URLs and level at construction; the position, action name, trigger type and flags
 * stay mutable so they can be filled in as the click moves on.
 */
package sow.action;

import sow.ad.AdData;

/**
 * One click on an ad, as the click chain (sow.u.AdExecutor and its actions) takes it: the ad, its
 * deep link and landing URL, where the click landed and how it was triggered.
 */
public class ClickInfo {
    public final AdData ad;
    public final String deepLinkUrl;
    public final String url;
    public final int level;
    public int clickX;
    public int clickY;
    public String actionName;
    /**
     * Starts at 0, the value of TriggerType.NORMAL, so an unset click counts as a tap.
     */
    public int triggerType;
    /** The click trackers are fired with this click. */
    public boolean clickMonitor;
    /** The executor skips its primary handler. */
    public boolean primaryDisabled;

    public ClickInfo(AdData ad, String deepLinkUrl, String url, int level) {
        this.ad = ad;
        this.deepLinkUrl = deepLinkUrl;
        this.url = url;
        this.level = level;
    }
}
