/*
 * Calls SyncManager's prepare once at init; the call returns nothing.
 */
package sow.preload;

import sow.sync.SyncManager;

/**
 * Loads the optional service module at init, so that its first use does not pay for it.
 */
public class Preloader {
    public static void start() {
        SyncManager.getInstance().prepare();
    }
}
