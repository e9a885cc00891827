/*
 * Keeps the cloud configuration current: a sync starts from a portal name, passes several gates,
 * fetches JSON through the IConfigRequest, and writes its fields through the ICloudConfigListener
 * before dispatching EVENT_CONFIG_UPDATED. init must run first with a non-null listener; until
 * then sync returns false, writes are dropped and reads yield "" or the caller's default. The
 * static AtomicBoolean syncing allows one sync at a time across threads. The static
 * appInitSyncTime lets an app_init sync hold off other portals for ten seconds. Freshness is
 * judged by comparing the CACHE_DATA_TIME stamp against a stored interval.
 */
package com.brivatix.ads.core;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.brivatix.ads.Task;
import com.brivatix.ads.TaskHelper;
import com.brivatix.ads.ZoneIdsHelper;
import com.brivatix.ads.base.ICloudConfigListener;
import com.brivatix.ads.base.IConfigRequest;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONObject;

import sow.offerwall.AppContext;
import sow.common.FrequencySystem;
import sow.manager.CloudConfig;
import sow.common.ProcessUtils;
import sow.event.EventBus;
import sow.log.Logger;
import sow.cloud.ConfigPullStats;

/**
 * About config manage
 *
 */

public class ConfigManager {
    public static final int CONFIG_TYPE_DEFAULT = 0;

    /**
     * Portal names tell sync who asked. Only PORTAL_APP_INIT is special: sync stamps
     * appInitSyncTime for it and reports an interval skip only for it.
     */
    public static final String PORTAL_APP_INIT = "app_init";
    public static final String PORTAL_START_LOAD = "start_load";

    //*** cloud
    public static final String CONFIG_VERSION = "config_version";
    public static final String CONFIG_TAG = "config_tag";
    /**
     * Stored and read as seconds; shouldRefresh multiplies the value by 1000 before comparing it
     * with millisecond timestamps.
     */
    public static final String UPDATE_INTERVAL = "update_interval";
    public static final String UPDATE_INTERVAL_UNSUC = "update_interval_unsuc"; // Interval when fails to update
    public static final String LAYER_CONFIG = "layer_config";
    public static final String COMMON_CONFIG = "common_config";
    /**
     * Epoch-millisecond stamp written by saveRequestData, and also by ConfigRequest when the cloud
     * answers up to date. Whether it exists decides which interval shouldRefresh applies.
     */
    public static final String CACHE_DATA_TIME = "cache_data_time";
    public static final String EVENT_CONFIG_UPDATED = "cloud_config_updated";

    /**
     * Guard shared by every sync call. It is taken with compareAndSet and must be released on
     * every exit path, or all later syncs return false.
     */
    public static final AtomicBoolean syncing = new AtomicBoolean(false);
    /**
     * Filled lazily by getConfigTAG.
     */
    public static String sConfigTag = null;
    /**
     * Zero until the first app_init sync, so before that the ten-second window in sync never
     * blocks other portals.
     */
    public static long appInitSyncTime = 0L;

    /**
     * Volatile so a sync on a TaskHelper thread sees the flag set by init on another thread.
     */
    public volatile boolean initialized;
    public ICloudConfigListener configListener;
    public IConfigRequest configRequest;

    public volatile static ConfigManager instance;

    /**
     * Double-checked locking; the volatile instance field keeps a half-built object from being
     * seen by another thread.
     */
    public static ConfigManager getInstance() {
        if (instance == null) {
            synchronized (ConfigManager.class) {
                if (instance == null) {
                    instance = new ConfigManager();
                }
            }
        }
        return instance;
    }

    /**
     * Read once and cached. Only null triggers a lookup, so a result of "" also counts as read and
     * is kept.
     */
    public static String getConfigTAG() {
        if (sConfigTag == null) {
            sConfigTag = getInstance().getStringConfig(CONFIG_TAG);
        }
        return sConfigTag;
    }

    /**
     * Configuration file version
     *
     * @return configuration file version
     */
    public static String getConfigVersion() {
        return getInstance().getStringConfig(CONFIG_VERSION);
    }

    /**
     * A null listener leaves all state unchanged. A later call replaces both the listener and the
     * request object.
     */
    public void init(final ICloudConfigListener configListener, final int configType) {
        if (configListener == null) {
            return;
        }

        this.configListener = configListener;
        this.configRequest = new ConfigRequest();
        this.initialized = true;
    }

    public void tryToSyncAdConfig(final String portal) {
        tryToSyncAdConfig(portal, false);
    }

    /**
     * Runs sync on a TaskHelper task with the AppContext context, and its result is discarded.
     */
    public void tryToSyncAdConfig(final String portal, final boolean forceRefresh) {
        // The sync runs off the caller's thread; its boolean result is not passed back.
        TaskHelper.getInstance().run(new Task("Cloud.sync") {
            @Override
            public void execute() {
                sync(AppContext.get(), portal, forceRefresh);
            }
        });

    }

    /**
     * Request interface to refresh the configuration, and then update the
     * configuration to the cache.
     *
     * @param context context
     * @param portal  Who triggers this interface
     */
    public boolean sync(final Context context, final String portal) {
        return sync(context, portal, false);
    }

    public boolean sync(final Context context, final String portal, final boolean isForceRefresh) {
        // Checked before the guards so the debug log shows it. It also picks the interval used by
        // shouldRefresh.
        boolean hasAdConfig = CloudConfig.hasConfig(context, CACHE_DATA_TIME);

        Logger.debug("Cloud.Manager", "sync portal = " + portal
                + "; isInit = " + initialized
                + "; isSyncing = " + syncing
                + "; sAppInitSyncTime = " + appInitSyncTime
                + "; isForceRefresh = " + isForceRefresh
                + "; CloudConfig.hasConfig() = " + hasAdConfig
                + "; process = " + ProcessUtils.getProcessName(context));

        if (!initialized) {
            return false;
        }

        // Only the caller that flips false to true proceeds; a concurrent call returns false
        // without waiting.
        if (!syncing.compareAndSet(false, true)) {
            return false;
        }

        // app_init records its sync time; any other portal is skipped within
        // 10 seconds after it.
        if (TextUtils.equals(PORTAL_APP_INIT, portal)) {
            appInitSyncTime = System.currentTimeMillis();
        } else {
            // Example: app_init syncs at T. A start_load call at T+4000 ms gives 4000 < 10000, so
            // it is skipped after releasing the guard. At T+12000 ms it goes on.
            if ((System.currentTimeMillis() - appInitSyncTime) < 10000L) {
                syncing.set(false);
                return false;
            }
        }

        // A forced refresh skips the interval check entirely.
        if (!isForceRefresh && !shouldRefresh(context, hasAdConfig)) {
            if (TextUtils.equals(PORTAL_APP_INIT, portal)) {
                ConfigPullStats.report(context, IConfigRequest.RESULT_FAILED_INTERVAL, portal, 0L);
            }
            syncing.set(false);
            return false;
        }

        // Everything from here runs while the guard is held.
        final boolean isSuccess = syncData(context, portal);

        if (isSuccess) {
            // Written straight to CloudConfig, not through the listener, and only after a save
            // went through.
            CloudConfig.setConfig(context, "cloud_init", "true");
        }

        // Also reached when syncData scheduled the retry and already released the guard.
        syncing.set(false);

        return isSuccess;
    }

    public final boolean syncData(final Context context, final String portal) {
        try {
            Logger.debug("Cloud.Manager", "#syncData portal = " + portal);
            // ConfigRequest returns null for non-success codes and throws for empty or malformed
            // replies. The null case gives false here without dispatching the update event.
            JSONObject requestJson = configRequest.request(context, portal);
            if (requestJson == null) {
                return false;
            }
            if (TextUtils.isEmpty(requestJson.toString())) {
                return false;
            }
            Logger.debug("Cloud.Manager", "#syncData success and request json = " + requestJson.toString());

            // saveRequestData catches its own errors, so a partly failed save still reports
            // success and returns true.
            saveRequestData(context, requestJson);
            // The duration was added to the JSON by ConfigRequest on success.
            ConfigPullStats.report(context, IConfigRequest.RESULT_SUCCEED_RESPONSE_CODE_NORMAL, portal, requestJson.optLong("duration"));
            return true;
        } catch (Exception e) {
            // A "1005" failure is retried once with a forced refresh
            if (!TextUtils.equals(portal, "BAD_RESP")
                    && e.getMessage() != null && e.getMessage().contains(IConfigRequest.RESULT_FAILED_BAD_RESPONSE)) {
                // The retry runs as a separate task under portal BAD_RESP. A second "1005" from it
                // therefore falls through to the error path instead of scheduling another retry.
                // The guard is released first, so this sync does not turn the retry away.
                syncing.set(false);
                TaskHelper.getInstance().run(new Task() {
                    @Override
                    public void execute() throws Exception {
                        Logger.debug("Cloud.Manager", "#syncData: BAD_RESP");
                        sync(context, "BAD_RESP", true);
                    }
                });
                return false;
            }

            Logger.error("Cloud.Manager", "#syncData:", e);
            // Listeners are told even on failure, with the previously stored values still in
            // place.
            notifyConfigUpdated();
        }
        return false;
    }

    /**
     * Writes go in a fixed order. The listed keys come first. Then each entry of common_config is
     * written as its own top-level key, so an entry with the same name as a listed key overwrites
     * it. The freshness stamp follows, then the cache is cleared and the extra configs applied. If
     * any step throws, the rest are skipped, including the event.
     */
    public final void saveRequestData(final Context context, final JSONObject jsonResult) {
        try {
            setConfig(context, CONFIG_VERSION, jsonResult.optString(CONFIG_VERSION));
            setConfig(context, UPDATE_INTERVAL, String.valueOf(jsonResult.optLong(UPDATE_INTERVAL)));
            setConfig(context, LAYER_CONFIG, jsonResult.optString(LAYER_CONFIG));
            ZoneIdsHelper.saveAllAdColonyIds(context, jsonResult);

            String commonConfig = jsonResult.optString(COMMON_CONFIG);
            setConfig(context, COMMON_CONFIG, commonConfig);

            // A missing or unparseable common_config gives an empty map, so no extra keys are
            // written.
            final Map<String, String> commonMap = parseJsonToMap(commonConfig);
            if (commonMap.size() > 0) {
                Set<Map.Entry<String, String>> entries = commonMap.entrySet();
                for (Map.Entry<String, String> entry : entries) {
                    setConfig(context, entry.getKey(), entry.getValue());
                }
            }

            // Stamped after the fields are written, so shouldRefresh measures from this save.
            setConfig(context, CACHE_DATA_TIME, System.currentTimeMillis() + "");

            // Cached ads are dropped so later loads use the new configuration.
            clearCache(context);

            handleExtraConfigs(jsonResult);
            notifyConfigUpdated();
        } catch (Exception e) {
            Logger.error("Cloud.Manager", "#saveRequestData:", e);
        }
    }

    public final void clearCache(Context context) {
        AdCacheManager.getInstance().clear();
    }

    /**
     * Each section is handed to FrequencySystem only when present and non-empty; an absent key
     * yields "" from optString and is ignored.
     */
    public final void handleExtraConfigs(JSONObject jsonObject) {
        String cptConfig = jsonObject.optString("cpt_config");
        String offlineConfig = jsonObject.optString("offline_config");
        if (!TextUtils.isEmpty(cptConfig)) {
            FrequencySystem.updateCptConfig(cptConfig);
        }
        if (!TextUtils.isEmpty(offlineConfig)) {
            FrequencySystem.updateOfflineConfig(offlineConfig);
        }
    }

    public final void notifyConfigUpdated() {
        EventBus.getInstance().dispatch(EVENT_CONFIG_UPDATED);
    }

    /**
     * Whether the cached configuration is older than the update interval.
     *
     * @param hasAdConfig True, a configuration has been saved before; False,
     *                    no configuration has been saved yet
     * @return True, need to refresh; False, don't need refresh
     */
    public final boolean shouldRefresh(final Context context, final boolean hasAdConfig) {
        // A missing stamp reads as 0, which makes the elapsed time equal to the current epoch
        // time, so a refresh is almost certainly due.
        long cacheTime = CloudConfig.getLong(context, CACHE_DATA_TIME, 0L);
        long cacheTimeInterval;

        // Example: with a saved config and no stored interval, 8 h = 28800 s becomes 28,800,000
        // ms. A stamp taken 9 h ago gives 32,400,000 > 28,800,000, so a refresh is due.
        if (hasAdConfig) {
            // For configuration files that have been saved, the default request interval is 8 hours
            long defaultUpdateInterval = TimeUnit.HOURS.toSeconds(8);
            long updateInterval = getLongConfig(UPDATE_INTERVAL, defaultUpdateInterval);
            cacheTimeInterval = updateInterval * 1000;
        } else {
            // For unsaved configuration files, the default request interval is 30 minutes
            long defaultUpdateInterval = TimeUnit.MINUTES.toSeconds(30);
            long updateInterval = getLongConfig(UPDATE_INTERVAL_UNSUC, defaultUpdateInterval);
            cacheTimeInterval = updateInterval * 1000;
        }

        // The comparison is strict, so an elapsed time exactly equal to the interval does not
        // refresh.
        boolean isShouldRefresh = System.currentTimeMillis() - cacheTime > cacheTimeInterval;
        Logger.debug("Cloud.Manager", "#isShouldRefresh hasAdConfig = " + hasAdConfig
                + ", isShouldRefresh =  " + isShouldRefresh
                + ", cacheTimeInterval = " + (System.currentTimeMillis() - cacheTime)
                + ", UpdateInterval = " + cacheTimeInterval);
        return isShouldRefresh;
    }

    /**
     * Silently dropped before init, since configListener is unset then.
     */
    public final void setConfig(Context context, String key, String value) {
        if (initialized) {
            configListener.setConfig(context, key, value);
        }
    }

    /**
     * Uses AppContext rather than a caller's context, so it works from static callers such as
     * getConfigVersion.
     */
    public final String getStringConfig(String key) {
        return initialized ? configListener.getStringConfig(AppContext.get(), key, "") : "";
    }

    /**
     * Before init, the caller's default is returned without consulting any store.
     */
    public final long getLongConfig(String key, long defaultValue) {
        return initialized ? configListener.getLongConfig(AppContext.get(), key, defaultValue) : defaultValue;
    }

    /**
     * Never returns null. Empty input, invalid JSON or a non-object all yield an empty map, or
     * whatever entries were read before the error.
     */
    @NonNull
    public final Map<String, String> parseJsonToMap(String jsonStr) {
        Map<String, String> map = new HashMap<String, String>();
        if (TextUtils.isEmpty(jsonStr)) {
            return map;
        }
        try {
            JSONObject jsonObject = new JSONObject(jsonStr);
            Iterator<String> iterator = jsonObject.keys();
            while (iterator.hasNext()) {
                String key = iterator.next();
                // optString turns nested objects, arrays and numbers into their text form, so
                // every value is stored as a string.
                String value = jsonObject.optString(key);
                map.put(key, value);
            }
            return map;
        } catch (Exception e) {
            return map;
        }
    }
}
