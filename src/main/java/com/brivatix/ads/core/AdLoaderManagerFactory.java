/*
 * Hands out one loader manager per placement id. It builds a mediation-mode or network-mode
 * manager according to the SDK's mode. Each manager is held only through a weak reference, so an
 * unused one can be garbage-collected and is rebuilt on the next request. Removal drops the entry
 * and, by default, destroys the manager if it is still reachable.
 */
package com.brivatix.ads.core;

import android.content.Context;
import android.text.TextUtils;

import com.brivatix.api.SanAdSdk;

import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class AdLoaderManagerFactory {
    public final static Map<String, WeakReference<BaseAdLoaderManager>> managerCache = new ConcurrentHashMap<>();

    /**
     * Synchronized, so two threads asking for the same placement can't both build and register a
     * manager.
     */
    public static synchronized BaseAdLoaderManager getAdLoaderManager(Context context, String placementId) {
        BaseAdLoaderManager adLoaderManager = null;
        if (managerCache.containsKey(placementId)) {
            WeakReference<BaseAdLoaderManager> adLoaderManagerWeakReference = managerCache.get(placementId);
            // A cleared reference counts as a miss, and the put below overwrites it.
            if (adLoaderManagerWeakReference != null && adLoaderManagerWeakReference.get() != null) {
                adLoaderManager = adLoaderManagerWeakReference.get();
            }
        }

        if (adLoaderManager != null) {
            return adLoaderManager;
        }

        if (SanAdSdk.isMediationMode()) {
            adLoaderManager = new AdMediationModeLoaderManager(context, placementId);
        } else {
            adLoaderManager = new AdNetworkModeLoaderManager(context, placementId);
        }

        managerCache.put(placementId, new WeakReference<>(adLoaderManager));
        return adLoaderManager;
    }

    public static void removeAdLoaderManager(String placementId) {
        removeAdLoaderManager(placementId, true);
    }

    public static void removeAdLoaderManager(String placementId, boolean needAutoDestroy) {
        if (TextUtils.isEmpty(placementId)) {
            return;
        }
        // The entry is removed before the checks, so with needAutoDestroy false the manager is
        // forgotten but not destroyed.
        WeakReference<BaseAdLoaderManager> adLoaderManagerWeakReference = managerCache.remove(placementId);
        BaseAdLoaderManager adLoaderManager = adLoaderManagerWeakReference == null ? null : adLoaderManagerWeakReference.get();
        if (!needAutoDestroy || adLoaderManager == null) {
            return;
        }
        adLoaderManager.onDestroy();
    }
}
