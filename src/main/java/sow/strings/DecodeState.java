/*
 * Static length and index shared by every decoder, and one shared LOCK.
 */
package sow.strings;

/**
 * State shared by the in-tree string decoders while one runs.
 */
public class DecodeState {
    public static final Object LOCK = new Object();
    public static int length;
    public static int index;
}
