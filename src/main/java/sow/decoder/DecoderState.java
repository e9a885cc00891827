/*
 * Only static fields: a lock and loop variables shared by all callers, so concurrent users must
 * synchronize on lock to keep the values consistent.
 */
package sow.decoder;

/**
 * Shared state of the ad settings' string decoder (sow.settings.AdConfig): its fields only.
 */
public class DecoderState {
    public static final Object lock = new Object();
    public static int index;
    public static int key;
    public static char current;
    public static char previous;
    public static int counter;
}
