package sow.core;

import sow.jsbridge.JsBridgeModule;
import sow.module.BridgeModules;

/**
 * Hands out the JS bridge module that hybrid pages get, and the name the page calls it by.
 */
public class JsBridgeService {
    public static JsBridgeService instance;

    public final BridgeModules.Provider module = new JsBridgeModule();

    public static synchronized JsBridgeService getInstance() {
        if (instance == null) {
            instance = new JsBridgeService();
        }
        return instance;
    }

    public BridgeModules.Provider getModule() {
        return module;
    }

    public String getInterfaceName() {
        return module.getName();
    }
}
