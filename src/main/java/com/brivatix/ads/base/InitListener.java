package com.brivatix.ads.base;

/**
 * Listener for adn init.
 */
public interface InitListener {

    /**
     * Init outcome callback. A failure reports a message instead of finishing.
     */
    void onInitFinished();

    void onInitFailed(String msg);
}
