/*
 * Keeps one lazily created, process-wide manager that pulls a remote JSON configuration and writes
 * it through a listener-backed key-value store. init must run first with a non-null listener;
 * before that, syncs return false and reads return empty text or the caller's default. sync queues
 * doSync on a background task, which passes the isSyncing flag, the app_init throttle and the
 * refresh-interval check, then calls the ConfigRequest and saveConfig. The saved update_interval
 * and cache_data_time decide when the next pull is due.
 */
package sow.cloud;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.brivatix.ads.Task;
import com.brivatix.ads.TaskHelper;
import com.brivatix.ads.base.ICloudConfigListener;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONObject;

import sow.log.Logger;
import sow.manager.CloudConfig;
import sow.offerwall.AppContext;
import sow.common.ProcessUtils;

public class CloudConfigManager {
    public static volatile CloudConfigManager instance = null;
    public static final AtomicBoolean isSyncing = new AtomicBoolean(false);
    /**
     * Only written for the app_init portal. Starting at zero means a first sync from another
     * portal is not throttled, since the elapsed time is then the whole epoch time.
     */
    public static long lastAppInitSyncTime = 0L;

    public ICloudConfigListener configListener;
    public ConfigRequest requester;

    /**
     * Volatile because init sets it on one thread while doSync reads it on the task thread. It is
     * written after configListener and requester, so a thread that sees true also sees both.
     */
    public volatile boolean isInit;

    /**
     * Filled by the first getConfigTag call and not cleared in this class, so later saves do not
     * change the tag it returns.
     */
    public static String configTag = null;

    public static CloudConfigManager getInstance() {
        if (instance == null) {
            synchronized (CloudConfigManager.class) {
                if (instance == null) {
                    instance = new CloudConfigManager();
                }
            }
        }
        return instance;
    }

    public static String getConfigVersion() {
        return getInstance().getConfig("config_version");
    }

    public static String getConfigTag() {
        if (configTag == null) {
            configTag = getInstance().getConfig("config_tag");
        }
        return configTag;
    }

    public void init(ICloudConfigListener configListener, int jsonVersion) {
        if (configListener == null) {
            return;
        }

        this.configListener = configListener;

        requester = new CloudConfigRequest();

        isInit = true;
    }

    public void sync(final String portal) {
        sync(portal, false);
    }

    /**
     * @param portal          拉取来源
     * @param isForceRefresh 强制拉取
     */
    public void sync(final String portal, final boolean isForceRefresh) {
        // Runs doSync on a TaskHelper task so the network request stays off the calling thread;
        // the boolean result is dropped.
        TaskHelper.getInstance().run(new Task("Cloud.sync") {
            @Override
            public void execute() {
                Context context = AppContext.get();
                doSync(context, portal, isForceRefresh);
            }
        });
    }

    /**
     * @param context  context
     * @param portal   拉取来源
     * @param isForceRefresh 强制拉取
     */
    public boolean doSync(Context context, String portal, boolean isForceRefresh) {
        boolean hasAdConfig = CloudConfig.hasConfig(context, "cache_data_time");
        Logger.d("Cloud.Manager", "sync portal = " + portal
                + "; isInit = " + isInit + "; isSyncing = " + isSyncing
                + "; sAppInitSyncTime = " + lastAppInitSyncTime
                + "; isForceRefresh = " + isForceRefresh
                + "; MediationCloudConfig.hasAdConfig() = " + hasAdConfig
                + "; process = " + ProcessUtils.getProcessName(context));

        if (!isInit) {
            return false;
        }

        // Only one sync at a time takes the flag. Every return below clears it again; a path that
        // left it set would block all later syncs.
        if (!isSyncing.compareAndSet(false, true)) {
            return false;
        }

        // The app_init timestamp is recorded even when the refresh check below then skips the
        // pull. Example: after app_init at 0 ms, another portal at 4,000 ms is dropped (4,000 <
        // 10,000), and one at 12,000 ms proceeds.
        if (TextUtils.equals("app_init", portal)) {
            lastAppInitSyncTime = System.currentTimeMillis();
        } else {
            // other portals are skipped within 10 s of an app_init sync
            if (System.currentTimeMillis() - lastAppInitSyncTime < 10 * 1000L) {
                isSyncing.set(false);
                return false;
            }
        }

        // A pull happens when forced, when nothing is cached, or when shouldRefresh says the
        // interval has passed. Otherwise the skip is reported with code 999, for app_init only.
        if (!isForceRefresh && hasAdConfig && !shouldRefresh(context)) {
            if (TextUtils.equals("app_init", portal)) {
                ConfigPullStats.report(context, "999", portal, 0);
            }
            isSyncing.set(false);
            return false;
        }

        boolean syncSuccess = syncData(context, portal);
        if (syncSuccess) {
            CloudConfig.setConfig(context, "cloud_init", String.valueOf(true));
        }

        isSyncing.set(false);
        return syncSuccess;
    }

    /**
     * Succeeds only when the requester returns a non-null object; saving and a 10000 report with
     * the request's duration follow, and any exception becomes false.
     */
    public final boolean syncData(Context context, String portal) {
        try {
            Logger.d("Cloud.Manager", "#syncData portal = " + portal);
            final JSONObject configJson = requester.requestConfig(context, portal);
            if (configJson == null) {
                return false;
            }
            if (TextUtils.isEmpty(configJson.toString())) {
                return false;
            }
            Logger.d("Cloud.Manager", "#syncData success and request json = " + configJson.toString());
            saveConfig(context, configJson);
            ConfigPullStats.report(context, "10000", portal, configJson.optLong("duration"));
            return true;
        } catch (Exception e) {
            Logger.e("Cloud.Manager", "#syncData:", e);
            return false;
        }
    }

    /**
     * 保存配置数据
     */
    public final void saveConfig(Context context, JSONObject data) {
        // Missing fields are stored as empty text, and a missing update_interval as "0". Each
        // common_config entry is then stored under its own key, so an entry named like a fixed key
        // replaces it. cache_data_time is written last, so an earlier exception leaves the old
        // timestamp.
        try {
            setConfig(context, "config_version", data.optString("config_version"));
            setConfig(context, "update_interval", String.valueOf(data.optLong("update_interval")));

            setConfig(context, "layer_config", data.optString("layer_config"));

            String jsonCommon = data.optString("common_config");
            setConfig(context, "common_config", jsonCommon);
            //将common config数据拆分保存
            Map<String, String> configMap = parseCommonConfig(jsonCommon);
            if (configMap.size() > 0) {
                for (Map.Entry<String, String> entry : configMap.entrySet()) {
                    setConfig(context, entry.getKey(), entry.getValue());
                }
            }
            setConfig(context, "cache_data_time", System.currentTimeMillis() + "");
        } catch (Exception e) {
            Logger.e("Cloud.Manager", "#saveRequestData:", e);
        }
    }

    public final boolean shouldRefresh(Context context) {
        // Example with the default of 1,800 s: the limit is 1,800,000 ms, and a cache time of 0
        // (nothing stored) makes any current time exceed it. A stored interval of 0 refreshes on
        // every sync.
        long cacheDataTime = CloudConfig.getLong(context, "cache_data_time", 0L);
        boolean isShouldRefresh = System.currentTimeMillis() - cacheDataTime > getLongConfig("update_interval", 30 * 60) * 1000L;
        Logger.d("Cloud.Manager", "isShouldRefresh()"
                + "  -> cacheTimeInterval = " + (System.currentTimeMillis() - cacheDataTime)
                + ", UpdateInterval = " + getLongConfig("update_interval", 30 * 60) * 1000L
                + ", isShouldRefresh =  " + isShouldRefresh);
        return isShouldRefresh;
    }

    public final void setConfig(Context context, String key, String value) {
        if (isInit) {
            configListener.setConfig(context, key, value);
        }
    }

    public final String getConfig(String key) {
        if (isInit) {
            return configListener.getStringConfig(AppContext.get(), key, "");
        }
        return "";
    }

    public final long getLongConfig(String key, long defaultValue) {
        if (isInit) {
            return configListener.getLongConfig(AppContext.get(), key, defaultValue);
        }
        return defaultValue;
    }

    /**
     * Never returns null: empty or unparsable text gives an empty map. Values come through
     * optString, so a nested object is stored as its JSON text and a number as its decimal text.
     */
    @NonNull
    public final Map<String, String> parseCommonConfig(String jsonStr) {
        Map<String, String> map = new HashMap<>();
        if (TextUtils.isEmpty(jsonStr)) {
            return map;
        }
        try {
            JSONObject jsonObject = new JSONObject(jsonStr);
            Iterator<String> keys = jsonObject.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                map.put(key, jsonObject.optString(key));
            }
            return map;
        } catch (Exception e) {
            return map;
        }
    }
}
