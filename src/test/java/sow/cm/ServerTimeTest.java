/*
 * Sets a server time a minute ahead, then 0, and expects 0 ignored and getCurrentTime at most 5
 * seconds past the minute-ahead value.
 */
package sow.cm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The server clock: local time shifted by the last server offset, never before the server time. */
public class ServerTimeTest {
    @Test
    public void followsTheServerClockAndIgnoresNonPositiveTimes() {
        ServerTime time = new ServerTime();
        long ahead = System.currentTimeMillis() + 60_000;
        time.setServerTime(ahead);
        time.setServerTime(0);
        long now = time.getCurrentTime();
        // The 5 s margin covers the time the test itself takes.
        assertTrue(now >= ahead && now < ahead + 5_000);
        assertEquals(ahead, time.serverTime);
    }
}
