/*
 * Process-wide launch count; volatile, so every thread sees each write.
 */
package sow.state;

/**
 * The offerwall's state in this process.
 */
public class SdkState {
    public static volatile int launchCount;
}
