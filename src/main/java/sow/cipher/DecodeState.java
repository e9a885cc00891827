/*
 * Static index, char and shift shared process-wide with a common lock object.
 */
package sow.cipher;

/**
 * Shared state of AdItem's char decoder: its fields only.
 */
public class DecodeState {
    public static final Object lock = new Object();
    public static int index;
    public static char current;
    public static int shift;
}
