/*
 * Maps a URL to a file through CreativeCache.getFile, which needs the context from AppContext. A
 * file counts as cached only when it exists and is not empty. Every download path ends in fetch,
 * which returns an existing file at once or else downloads into that same file, then reports
 * through a CacheLoadCallback. download runs one fetch as a TaskHelper task. downloadFiles
 * schedules one task per URL, each wrapping the CacheListener in an adapter callback, so the
 * listener is called from inside those tasks.
 */
package sow.cache;

import android.content.Context;
import android.text.TextUtils;

import com.brivatix.ads.Task;
import com.brivatix.ads.TaskHelper;

import java.io.File;
import java.util.List;

import sow.creative.CreativeCache;
import sow.download.DownloadTask;
import sow.model.VastResult;
import sow.offerwall.AppContext;

/**
 * The creative cache by URL, over the files of CreativeCache: asks whether a URL is cached, and
 * downloads one or many URLs in the background, telling the callback or listener.
 */
public class CacheManager {
    public static final String TAG = "CacheManager";

    /**
     * Returns true whenever AppContext holds a context. Without one, every lookup below gives null
     * or false.
     */
    public static boolean isCacheEnabled() {
        return AppContext.get() != null;
    }

    /**
     * Returns null when there is no context or the URL is null or empty; fetch reports that case
     * as error 1.
     */
    public static File getCacheFile(String url) {
        Context context = AppContext.get();
        return context == null || TextUtils.isEmpty(url) ? null : CreativeCache.getFile(context, url);
    }

    public static boolean isCached(String url) {
        File file = getCacheFile(url);
        // An existing but zero-length file does not count as cached, so fetch downloads over it.
        return file != null && file.isFile() && file.length() > 0;
    }

    public static boolean hasCache(String url) {
        return isCached(url);
    }

    public static String getCachePath(String url) {
        File file = getCacheFile(url);
        return file == null ? null : file.getAbsolutePath();
    }

    public static void load(String url, long detailId, int type, String extra, CacheLoadCallback callback) {
        download(url, detailId, type, extra, callback, 0);
    }

    /**
     * Downloads url on a background thread; the callback gets the file, or false with an error
     * code (1: no cache folder, 2: download failed) and message.
     */
    public static void download(final String url, long detailId, int type, String extra,
                                final CacheLoadCallback callback, final long timeoutMs) {
        TaskHelper.getInstance().run(new Task("CacheManager.download") {
            @Override
            public void execute() {
                // fetch runs inside the task, so the callback is invoked on that background thread
                // rather than the caller's.
                fetch(url, callback);
            }
        });
    }

    public static void downloadVideos(List<String> urls, long detailId, int type, String extra, CacheListener listener) {
        downloadFiles(urls, detailId, type, extra, listener);
    }

    public static void downloadFiles(List<String> urls, long detailId, int type, String extra, final CacheListener listener) {
        // Schedules one task per URL, so an empty list schedules nothing and never calls the
        // listener. getTag is read for each URL as its task is built.
        for (final String url : urls) {
            // Built once per URL, so onStart and onResult receive the same DownloadTask object.
            final DownloadTask task = new DownloadTask(url, extra, 0);
            TaskHelper.getInstance().run(new Task("CacheManager." + listener.getTag()) {
                @Override
                public void execute() {
                    listener.onStart(task);
                    // The adapter ignores onUpdate and forwards onComplete. The listener therefore
                    // gets success, an error code (0, 1 or 2) and a message for each URL.
                    fetch(url, new CacheLoadCallback() {
                        @Override
                        public String getUrl() {
                            return url;
                        }

                        @Override
                        public void onUpdate(VastResult result) {
                        }

                        @Override
                        public void onComplete(boolean success, VastResult result, int error, String msg) {
                            listener.onResult(success, task, error, msg);
                        }
                    });
                }
            });
        }
    }

    /**
     * Blocks the calling thread for the whole download; the methods above only call it from
     * background tasks.
     */
    public static void fetch(String url, CacheLoadCallback callback) {
        File file = getCacheFile(url);
        if (file == null) {
            callback.onComplete(false, null, 1, "no cache folder");
            return;
        }
        // An already cached file skips the download. Otherwise CreativeCache.download writes into
        // the same file, and a false result becomes error 2. For example, a URL whose file exists
        // with 0 bytes is downloaded again.
        if (!isCached(url) && !CreativeCache.download(url, file)) {
            callback.onComplete(false, null, 2, "download failed");
            return;
        }
        // The length is read after any download. onUpdate always runs before onComplete(true,
        // result, 0, "").
        VastResult result = new VastResult(url, file.getAbsolutePath(), file.length());
        callback.onUpdate(result);
        callback.onComplete(true, result, 0, "");
    }
}
