/*
 * The worker calls both steps. onWorkerTrigger must run before the sync, so that ConfigManager
 * already has a listener when the sync starts.
 */
package sow.utils;

import android.content.Context;

import com.brivatix.ads.core.ConfigManager;

import sow.manager.CloudConfig;
import sow.offerwall.AppContext;
import sow.worker.WorkerBalancer;

/**
 * Steps the background worker takes before its config sync and its report.
 */
public class Utils {
    /**
     * A worker can run before the host has initialised the SDK in this process: the config
     * manager is then set up on the current cloud config store so that the sync can run.
     */
    public static void onWorkerTrigger(Context context) {
        // The initialized check keeps an earlier init by the host, and its config type, from being
        // replaced.
        if (!ConfigManager.getInstance().initialized) {
            ConfigManager.getInstance().init(CloudConfig.getListener(), ConfigManager.CONFIG_TYPE_DEFAULT);
        }
    }

    /**
     * Records when the worker last reported, in the worker's throttle store.
     */
    public static void prepareReport() {
        // "worker_report" is the key of the entry WorkerBalancer stamps for this report.
        WorkerBalancer.reportResult(AppContext.get(), "worker_report");
    }
}
