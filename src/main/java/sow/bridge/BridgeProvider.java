/*
 * Contract for one bridge module. registerMethods adds the module's JS methods to a
 * MethodRegistry, given whether the caller is in the main process and a nullable utm.
 */
package sow.bridge;

import androidx.annotation.Nullable;

import sow.api.MethodRegistry;

/**
 * Puts one bridge module's JS methods into a registry, and frees what it holds on release.
 */
public interface BridgeProvider {
    void registerMethods(MethodRegistry registry, boolean isMainProcess, @Nullable String utm);

    void release();
}
