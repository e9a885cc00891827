/*
 * Exposes the bridge under the name "owJSBridge" and returns a new BridgeRegistrar from each
 * createProvider call.
 */
package sow.jsbridge;

import sow.bridge.BridgeProvider;
import sow.module.BridgeModules;

public class JsBridgeModule implements BridgeModules.Provider {
    @Override
    public String getName() {
        return "owJSBridge";
    }

    @Override
    public BridgeProvider createProvider() {
        return new BridgeRegistrar();
    }
}
