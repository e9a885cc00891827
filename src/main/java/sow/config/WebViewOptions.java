package sow.config;

/**
 * How the web view of a hybrid page is made.
 */
public class WebViewOptions {
    public final String url;
    public final String title;
    public final int loadType;
    public final String source;
    public final boolean fullScreen;
    public final boolean cacheClientEnabled;
    public final boolean javaScriptEnabled;
    public final boolean zoomEnabled;
    public final boolean domStorageEnabled;
    public final int backgroundColor;
    public final long timeout;
    public final boolean debuggable;

    public WebViewOptions(String url, String title, int loadType, String source, boolean fullScreen,
                          boolean cacheClientEnabled, boolean javaScriptEnabled, boolean zoomEnabled,
                          boolean domStorageEnabled, int backgroundColor, long timeout, boolean debuggable) {
        this.url = url;
        this.title = title;
        this.loadType = loadType;
        this.source = source;
        this.fullScreen = fullScreen;
        this.cacheClientEnabled = cacheClientEnabled;
        this.javaScriptEnabled = javaScriptEnabled;
        this.zoomEnabled = zoomEnabled;
        this.domStorageEnabled = domStorageEnabled;
        this.backgroundColor = backgroundColor;
        this.timeout = timeout;
        this.debuggable = debuggable;
    }

    public boolean isCacheClientEnabled() {
        return cacheClientEnabled;
    }
}
