/*
 * Process-wide static fields with a shared lock object. Every user in the process reads and
 * changes the same index, left and right.
 */
package sow.cipher;

/**
 * Shared state of the in-tree block decoder (VastLoader.decode): its fields only, no cipher.
 */
public class BlockState {
    public static final Object lock = new Object();
    public static int index;
    public static int left;
    public static int right;

    public static void scramble(int[] key) {
    }

    public static int round(int value) {
        return value;
    }
}
