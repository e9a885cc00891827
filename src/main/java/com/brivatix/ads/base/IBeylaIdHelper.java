/*
 * Implemented by the host to give the SDK its beyla id.
 */
package com.brivatix.ads.base;

/**
 * Supplies the host's device id ("beyla id").
 */
public interface IBeylaIdHelper {
    void forceInitBeylaId();

    String getBeylaId();
}
