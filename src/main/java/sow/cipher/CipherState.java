/*
 * Process-wide static index, left and right with a shared lock object. All users in the process
 * see the same values.
 */
package sow.cipher;

/**
 * Shared state of the in-tree decoders (AdItem's block decoder, the my-tasks decoder): its fields
 * only, no cipher.
 */
public class CipherState {
    public static final Object lock = new Object();
    public static int index;
    public static int left;
    public static int right;

    public static void transformKeys(int[] keys) {
    }

    public static int roundFunction(int value) {
        return value;
    }
}
