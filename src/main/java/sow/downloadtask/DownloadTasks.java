/*
 * Starts one background Task per key through TaskHelper and uses RUNNING as a guard, so at most
 * one download per key is queued or running at any time.
 */
package sow.downloadtask;

import com.brivatix.ads.Task;
import com.brivatix.ads.TaskHelper;

import java.io.File;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import sow.creative.CreativeCache;
import sow.log.Logger;

/**
 * Runs file downloads in the background, one per key; a key already downloading is not started
 * again.
 */
public class DownloadTasks {
    public static final Map<String, String> RUNNING = new ConcurrentHashMap<>();

    public static void start(final String key, final String path, final long length, final String url,
                             final String mimeType, final String extra) {
        // putIfAbsent is atomic on ConcurrentHashMap, so when two threads start the same key at
        // once only one inserts it; the other returns here without starting a task.
        if (RUNNING.putIfAbsent(key, url) != null) {
            return;
        }
        TaskHelper.getInstance().run(new Task("Download." + key) {
            @Override
            public void execute() {
                try {
                    // length, mimeType and extra are only logged; CreativeCache does the fetch
                    // into path.
                    boolean ok = CreativeCache.download(url, new File(path));
                    Logger.d("Download.Tasks", "download " + url + " (" + length + " bytes, " + mimeType + ", " + extra
                            + ") -> " + (ok ? path : "failed"));
                } finally {
                    // The key is removed in finally, so a failed or throwing download frees it for
                    // a later start.
                    RUNNING.remove(key);
                }
            }
        });
    }
}
