/*
 * Declares one callback that starts a session from its identifier and a URL.
 */
package sow.jsbridge;

public interface JsSessionStarter {

    void start(final String sessionId, String url);
}
