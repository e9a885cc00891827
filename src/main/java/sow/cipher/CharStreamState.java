/*
 * Static fields shared across the process with a common lock object. Their values persist between
 * calls until they are overwritten.
 */
package sow.cipher;

/**
 * Shared state of the in-tree char-stream decoder (VastLoader's callback): its fields only.
 */
public class CharStreamState {
    public static final Object lock = new Object();
    public static int index;
    public static int key;
    public static char current;
    public static char previous;
    public static int count;
}
