/*
 * Declares what a JS bridge module supplies: the name it is called by and a factory for its
 * BridgeProvider.
 */
package sow.module;

import sow.bridge.BridgeProvider;

/**
 * The JS bridge modules: each has the name the page calls it by and makes the provider of its
 * methods.
 */
public class BridgeModules {
    public interface Provider {
        String getName();

        BridgeProvider createProvider();
    }
}
