/*
 * Hooks for each download: getTag names the background task, onStart comes before the fetch, and
 * onResult reports its outcome.
 */
package sow.cache;

import sow.download.DownloadTask;

/**
 * Hears each download of a bulk creative download.
 */
public interface CacheListener {
    String getTag();

    void onStart(DownloadTask task);

    void onResult(boolean success, DownloadTask task, int error, String msg);
}
