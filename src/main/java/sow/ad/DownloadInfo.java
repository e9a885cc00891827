/*
 * Public fields with no checks: every field is null, or 0 for totalSize, until its user sets it.
 */
package sow.ad;

/**
 * A downloaded app: its package, where its APK was saved, and its config (the version code it
 * must reach, as decimal text, and its size in bytes).
 */
public class DownloadInfo {
    public String packageName;
    public String apkPath;
    public Config config;

    public String getPackageName() {
        return packageName;
    }

    public static class Config {
        public String minInterval;
        public long totalSize;
    }
}
