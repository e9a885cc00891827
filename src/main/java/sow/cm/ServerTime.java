/*
 * Tracks a process-wide clock aligned with a server: setServerTime stores the gap between a
 * reported server time and the local clock, and getCurrentTime adds that gap to later local
 * readings. Both methods are synchronized on the shared instance.
 */
package sow.cm;

public class ServerTime {
    public static ServerTime instance;
    public long serverTime;
    public long offset;

    public static ServerTime getInstance() {
        if (instance == null) {
            synchronized (ServerTime.class) {
                if (instance == null) {
                    instance = new ServerTime();
                }
            }
        }
        return instance;
    }

    // Local clock shifted by the server offset, never earlier than the last known server time.
    public synchronized long getCurrentTime() {
        if (serverTime <= 0) return System.currentTimeMillis();
        long t = System.currentTimeMillis() + offset;
        return t < serverTime ? serverTime : t;
    }

    public synchronized void setServerTime(long serverTime) {
        if (serverTime > 0) {
            this.serverTime = serverTime;
            // Example: server time 10000 reported at local time 9000 gives offset 1000, so a later
            // local reading of 9500 yields 10500.
            this.offset = serverTime - System.currentTimeMillis();
        }
    }
}
