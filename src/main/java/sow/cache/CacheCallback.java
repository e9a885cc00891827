/*
 * Single-method callback that carries one int result code from a caching attempt.
 */
package sow.cache;

/**
 * Told once when an ad's video is cached (0) or could not be (an error code).
 */
public interface CacheCallback {
    void onFinished(int code);
}
