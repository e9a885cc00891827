/*
 * Receives the outcome of VastLoader.load: either an error for a URL, or a file path and length.
 */
package sow.vast;

public interface VastLoadListener {
    void onError(String url, VastError error);

    void onSuccess(String url, String path, long length);
}
