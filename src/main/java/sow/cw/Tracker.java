/*
 * Holds a fixed tracking URL and a public tracked flag that starts false; no setter exists, so
 * callers write the field directly.
 */
package sow.cw;

import java.io.Serializable;

/**
 * A tracking URL of a VAST element, fired once.
 */
public class Tracker implements Serializable {
    public final String url;
    public boolean tracked;

    public Tracker(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }
}
