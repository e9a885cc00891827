package sow.cpi;

/**
 * What one ad request asks the ad server for.
 */
public class AdRequestConfig {
    public String sourceId;
    public String sessionId;
    public String channel;
    public String portal;
    public String extraInfo;
    public String userInfo;
    public String appVersion;
    public int adType;
    public int adCount;
    public int width;
    public int height;
    public int retryCount;
    public int cacheIndex;
    public int orientation;
    public int loadMode;
    public int loadCount;
    public long requestTime;
    public long minInterval;
    public long maxInterval;
    public long timeout;
    public boolean isPreload;
    public boolean isOffline;
    public LoadOption loadOption;

    /** How the ads of a request may be loaded. */
    public static class LoadOption {
        public boolean allowCache = true;

        @Override
        public String toString() {
            return "allow_cache=" + allowCache;
        }
    }
}
