/*
 * Holds one value that came either from a cache or from a fresh response, plus a state code and a
 * timeout used for expiry. getResponse prefers the fresh response and falls back to the cached
 * value. setResponse swaps in a fresh value and restarts the expiry clock.
 */
package sow.cache;

public class CachedResponse {
    public Object cache;
    public Object response;
    public int state;
    public long timeout;
    public long timestamp = 0;

    public CachedResponse(Object value, boolean fromCache, long timeout) {
        // Both slots start empty, and the flag decides which one holds the value. A cached value
        // keeps timestamp 0, while a fresh one stamps the current time.
        this.response = null;
        this.cache = null;
        if (fromCache) {
            this.cache = value;
            this.state = 0;
        } else {
            this.response = value;
            this.state = 2;
            this.timestamp = System.currentTimeMillis();
        }
        this.timeout = timeout;
    }

    public boolean isExpired() {
        // Elapsed time is taken as an absolute value, so a clock set back also counts as elapsed.
        // A cache-built entry with timestamp 0 reads as expired once the clock passes the timeout.
        // State 1 never expires.
        return Math.abs(System.currentTimeMillis() - this.timestamp) > this.timeout && this.state != 1;
    }

    public void setResponse(Object value) {
        setResponse(value, this.timeout);
    }

    public void setResponse(Object value, long timeout) {
        this.response = value;
        this.state = 2;
        this.timestamp = System.currentTimeMillis();
        this.timeout = timeout;
    }

    public Object getResponse() {
        Object current = this.response;
        return current == null ? this.cache : current;
    }
}
