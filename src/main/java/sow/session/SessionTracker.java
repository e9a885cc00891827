/*
 * startTime is fixed when the class is first initialised, not at process start. endTime stays 0
 * until end is called, and each later call overwrites it.
 */
package sow.session;

/**
 * The app session, from class load in this process to the app's exit.
 */
public class SessionTracker {
    public static final long startTime = System.currentTimeMillis();
    public static volatile long endTime;

    public static void end() {
        endTime = System.currentTimeMillis();
    }
}
