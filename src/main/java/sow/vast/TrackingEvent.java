/*
 * Lists the tracking events by the exact, case-sensitive event attribute text that VastData
 * compares against when it filters parsed trackings, so a differently cased attribute never
 * matches any constant.
 */
package sow.vast;

/**
 * The VAST tracking events a video ad reports, by their names in the XML.
 */
public enum TrackingEvent {
    CREATIVE_VIEW("creativeView"),
    START("start"),
    FIRST_QUARTILE("firstQuartile"),
    MIDPOINT("midpoint"),
    THIRD_QUARTILE("thirdQuartile"),
    COMPLETE("complete"),
    CLOSE("close"),
    MUTE("mute"),
    UNMUTE("unmute"),
    PAUSE("pause"),
    RESUME("resume");

    public final String name;

    TrackingEvent(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
