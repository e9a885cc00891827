/*
 * Hands out an AdLoadQueue for each placement id, building it from the matching entry in the
 * layer_config cloud string and caching it when it has items. A placement missing from the config
 * gets an empty queue, and only a numeric id also receives one default Mads ad entry. Each
 * getLoader call may also trigger an ad config sync, at most once per minute. The constructor
 * starts a background HandlerThread, exposed through getBgThread.
 */
package sow.an;

import android.os.HandlerThread;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.brivatix.ads.AdInfo;
import com.brivatix.ads.core.ConfigManager;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONObject;

import sow.manager.CloudConfig;
import sow.offerwall.AppContext;

public class LayerAdLoader {
    /**
     * Caches loaders by placement id. Loaders without items are rebuilt on every call.
     */
    public final Map<String, AdLoadQueue> mCaches = new ConcurrentHashMap<>();

    /**
     * Static but assigned in the constructor, so it holds the thread started by the most recently
     * constructed instance.
     */
    public static HandlerThread sBgThread;
    public static LayerAdLoader INSTANCE = null;

    /**
     * Zero at start, so the first throttleSync call always requests a sync.
     */
    public long mLastSyncTime = 0;

    public LayerAdLoader() {
        try {
            sBgThread = new HandlerThread("LayerAdLoader.BgHandlerThread");
            sBgThread.start();
        } catch (IllegalThreadStateException ignored) {
        } catch (Throwable ignored) {
        }
    }

    /**
     * Creates the single instance lazily under the class lock; the check outside the lock skips
     * locking once the instance exists.
     */
    public static LayerAdLoader getInstance() {
        if (null == INSTANCE) {
            synchronized (LayerAdLoader.class) {
                if (null == INSTANCE) {
                    INSTANCE = new LayerAdLoader();
                }
            }
        }
        return INSTANCE;
    }

    /**
     * Uses the first array entry whose pos_id equals placementId. A null or unparsable config
     * string, no matching entry, or a matching entry whose queue has no items all give null.
     */
    public static AdLoadQueue findLoader(String placementId, com.brivatix.ads.AdFormat adType,
                                         String layerConfigString) {
        try {
            JSONArray layerArray = new JSONArray(layerConfigString);
            int count = layerArray.length();
            for (int i = 0; i < count; i++) {
                JSONObject layerObject = layerArray.getJSONObject(i);
                String placement = layerObject.optString("pos_id");
                if (TextUtils.equals(placementId, placement)) {
                    return buildLoader(adType, layerObject);
                }
            }
        } catch (Exception ignored) {
        }
        return null;
    }

    public static AdLoadQueue buildLoader(
            com.brivatix.ads.AdFormat adType, JSONObject layerObject) {
        AdLoadQueue loader = new AdLoadQueue(adType, layerObject);
        return loader.hasItems() ? loader : null;
    }

    public void removeLoader(String key) {
        mCaches.remove(key);
    }

    public HandlerThread getBgThread() {
        return sBgThread;
    }

    /**
     * A placement id such as 12345 with no layer config entry gets a queue holding one Mads
     * AdInfo, and that queue is cached. Ids such as home or 12345678901 fail Integer.valueOf, so
     * they get an empty queue that is returned but not cached.
     */
    @Nullable
    public AdLoadQueue getLoader(String placementId, com.brivatix.ads.AdFormat adType) {
        AdLoadQueue loader = null;
        if (mCaches.containsKey(placementId)) {
            loader = mCaches.get(placementId);
        } else {
            String cfg = CloudConfig.getString(AppContext.get(), "layer_config");
            loader = findLoader(placementId, adType, cfg);
            if (loader == null) {
                loader = new AdLoadQueue(placementId, adType);
                // Only numeric placement ids get a default Mads ad info
                try {
                    Integer.valueOf(placementId);
                    AdInfo adInfo = new AdInfo(placementId, placementId, loader.getUniqueId());
                    adInfo.setAdFormat(adType);
                    adInfo.setNetworkId("Mads");
                    loader.addItem(adInfo);
                } catch (Exception ignored) {
                    // ignored
                }
            }
            if (loader.hasItems()) {
                mCaches.put(placementId, loader);
            }
        }
        // Runs for both a cache hit and a freshly built queue.
        throttleSync();
        return loader;
    }

    /**
     * Requests an ad config sync only when at least 60000 ms have passed since the last request.
     * After a sync at time t, a call at t plus 30 s returns early and a call at t plus 61 s syncs
     * again.
     */
    public final void throttleSync() {
        long now = System.currentTimeMillis();
        if (now - mLastSyncTime < 60000) {
            return;
        }
        mLastSyncTime = System.currentTimeMillis();
        ConfigManager.getInstance().tryToSyncAdConfig("start_load");
    }
}
