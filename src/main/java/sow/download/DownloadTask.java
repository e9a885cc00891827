/*
 * Pairs a fixed URL and extra with a retry count; retryCount is public and mutable, so it can be
 * raised between attempts, and Params wraps the extra string.
 */
package sow.download;

/**
 * One creative download: its URL, the caller's extra (a stats JSON) and how often it was retried.
 */
public class DownloadTask {
    public final String url;
    public final Params params;
    public int retryCount;

    public DownloadTask(String url, String extra, int retryCount) {
        this.url = url;
        // A new Params is made from the extra string for each task.
        this.params = new Params(extra);
        this.retryCount = retryCount;
    }

    public String getUrl() {
        return url;
    }

    public Params getParams() {
        return params;
    }

    public int getRetryCount() {
        return retryCount;
    }

    public static class Params {
        public final String extra;

        public Params(String extra) {
            this.extra = extra;
        }

        public String getExtra() {
            return extra;
        }
    }
}
