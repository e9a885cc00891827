/*
 * Static index and offset shared across the process with a LOCK object. expand returns the very
 * array it receives.
 */
package sow.codec;

/**
 * Shared state of the in-tree string decoder of AbortTaskDialog: its fields, and expand, which
 * hands the characters on as they are (no working cipher).
 */
public class CharCipher {
    public static final Object LOCK = new Object();
    public static int index;
    public static int offset;

    public static char[] expand(long key, char[] chars, int seed) {
        return chars;
    }
}
