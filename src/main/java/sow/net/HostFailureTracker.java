/*
 * Keeps a failure count per host for the life of the process and logs the running total. merge
 * adds one atomically, and a null host is counted under "null".
 */
package sow.net;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import sow.log.Logger;

/**
 * Counts the failed answers of each host in this process.
 */
public class HostFailureTracker {
    public static final Map<String, Integer> failures = new ConcurrentHashMap<>();

    public static void onHostFailed(String host) {
        int count = failures.merge(String.valueOf(host), 1, Integer::sum);
        Logger.w("HostFailureTracker", host + " failed " + count + " time(s)");
    }
}
