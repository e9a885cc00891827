/*
 * Process-wide static index and char value with a shared lock object.
 */
package sow.codec;

/**
 * Shared state of the in-tree string decoder (sow.video.ErrorCallback): its fields only.
 */
public class DecodeState {
    public static final Object lock = new Object();
    public static int index;
    public static char value;
}
