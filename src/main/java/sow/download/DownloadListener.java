/*
 * A pair of callbacks: onSuccess receives the downloaded length, and onFailure carries no detail.
 */
package sow.download;

/**
 * Result of a video download.
 */
public interface DownloadListener {
    void onSuccess(long length);

    void onFailure();
}
