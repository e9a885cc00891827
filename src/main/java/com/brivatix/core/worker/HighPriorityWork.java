/*
 * Runs a background job that takes a "from" tag from its input data, dispatches worker tasks when
 * a network is connected, and then always runs a sync report. runJob reads the tag and calls
 * handleTrigger, which calls notifyWorker only if either flag of the connection pair is true, and
 * then calls reportWorker either way. Both helpers build the same label "worker-<from>", so the
 * config sync, the dispatch and the report all share one id.
 */
package com.brivatix.core.worker;

import android.content.Context;
import android.text.TextUtils;
import android.util.Pair;

import androidx.annotation.NonNull;
import androidx.work.WorkerParameters;

import com.brivatix.ads.core.ConfigManager;

import sow.offerwall.AppContext;
import sow.cl.NetworkUtils;
import sow.dispatch.WorkerDispatcher;
import sow.sync.SyncManager;
import sow.utils.Utils;

public class HighPriorityWork extends MWorker {
    public HighPriorityWork(@NonNull Context context, @NonNull WorkerParameters params) {
        super(context, "HighPriority", params);
    }

    public static void handleTrigger(Context context, String from) {
        Pair<Boolean, Boolean> pairState = NetworkUtils.getConnectedTypes(context);
        // Either connection flag is enough; with neither, the dispatch is skipped but the report
        // below still runs.
        if (pairState.first || pairState.second) {
            notifyWorker(from);
        }
        reportWorker(from);
    }

    public static void notifyWorker(String from) {
        // For from "BOOT" this gives "worker-BOOT"; a null from gives "worker-null", because %s
        // formats null as the text "null".
        String workerId = String.format("worker-%s", from);
        // Config sync is skipped when triggered on exit
        boolean noExitTask = !TextUtils.equals(from, "EXIT");
        if (noExitTask) {
            Utils.onWorkerTrigger(AppContext.get());
            ConfigManager.getInstance().tryToSyncAdConfig(workerId);
        }
        WorkerDispatcher.dispatch(AppContext.get(), workerId);
    }

    public static void reportWorker(String from) {
        Utils.prepareReport();
        String workerId = String.format("worker-%s", from);
        SyncManager.getInstance().prepare();
        SyncManager.getInstance().sync(workerId, false);
    }

    @NonNull
    @Override
    public Result runJob() {
        try {
            String from = getInputData().getString("from");
            handleTrigger(getApplicationContext(), from);
        } catch (Exception e) {
        }
        return Result.success();
    }
}
