/*
 * Receives the URL, error code and description when a hybrid page's main document fails to load.
 */
package sow.webview;

/**
 * Hears that a hybrid page's main document failed to load.
 */
public interface LoadError {
    void onLoadError(String url, int errorCode, String description);
}
