/*
 * Holds one shared lock object and two static integer counters used by every class that refers to
 * them.
 */
package sow.decode;

/**
 * Shared state of the in-tree string decoders: the lock they hold and their loop counters.
 */
public class DecodeState {
    public static final Object lock = new Object();
    public static int length;
    public static int index;
}
