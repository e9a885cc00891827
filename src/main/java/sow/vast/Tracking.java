/*
 * Holds one parsed VAST tracking entry: the text of its event attribute and the URL it fires.
 */
package sow.vast;

/**
 * One VAST Tracking element: the event it fires on and its URL.
 */
public class Tracking {
    public final String event;
    public final String url;

    public Tracking(String event, String url) {
        this.event = event;
        this.url = url;
    }

    public String getEvent() {
        return event;
    }

    public String getUrl() {
        return url;
    }
}
