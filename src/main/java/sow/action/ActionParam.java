/*
 * Mutable carrier with public fields: strings start as null and ints as 0 until the caller sets
 * them.
 */
package sow.action;

import sow.ad.AdData;

/**
 * What an action handler of ActionManager gets for one click: the ad, its action type, its deep
 * link and landing URL, the click's source and the effect type put into the effect trackers.
 */
public class ActionParam {
    public AdData adData;
    public int actionType;
    public String deepLinkUrl;
    public String landingPageUrl;
    public String source;
    public int effectType;

    @Override
    public String toString() {
        // Leaves adData out, so a log line does not print the whole ad.
        return "ActionParam{actionType=" + actionType + ", deepLinkUrl=" + deepLinkUrl
                + ", landingPageUrl=" + landingPageUrl + ", source=" + source + ", effectType=" + effectType + "}";
    }
}
