/*
 * Generic two-argument callback; the meaning of each part depends on the caller.
 */
package sow.callback;

/**
 * Delivers a two-part result, such as an error code and type, or a response code and body.
 */
public interface ResultCallback<A, B> {
    void onResult(A first, B second);
}
