/*
 * A full-screen ad that tells whether it is ready and can be shown.
 */
package com.brivatix.ads.base;

public interface IFullScreenAd {
    void show();

    boolean isAdReady();
}
