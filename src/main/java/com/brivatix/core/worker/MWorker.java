/*
 * Base class for WorkManager workers that wraps each subclass job with reporting. The constructor
 * stores the context globally and keeps a portal label. doWork cannot be overridden: it reports a
 * wake-up tagged "job_scheduler", runs the subclass's runJob, and then logs and sends a
 * "BG_Worker" stats event with the portal, the from tag, the worker tags and the foreground state.
 */
package com.brivatix.core.worker;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.WorkerThread;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.brivatix.ads.CommonActivityLifecycle;

import java.util.HashMap;

import sow.offerwall.AppContext;
import sow.log.Logger;
import sow.stats.Stats;
import sow.worker.WakeUpReporter;

public abstract class MWorker extends Worker {

    public final String portal;

    public MWorker(@NonNull Context context, @NonNull String portal, @NonNull WorkerParameters params) {
        super(context, params);
        // Set at construction, so static helpers that call AppContext.get() inside runJob already
        // have a context.
        AppContext.set(context);
        this.portal = portal;
    }

    @NonNull
    @Override
    public final Result doWork() {
        String from = getInputData().getString("from");
        WakeUpReporter.report(getApplicationContext(), "job_scheduler", from);
        Result result = runJob();
        // Stats are sent only after runJob returns; if runJob throws, doWork leaves before this
        // line and no stats event is recorded.
        reportWorkerStats(getApplicationContext(), portal, from);
        return result;
    }

    @WorkerThread
    @NonNull
    public abstract Result runJob();

    public final void reportWorkerStats(Context context, String portal, String from) {
        try {
            HashMap<String, String> global = new HashMap<>();
            global.put("portal", portal);
            global.put("from", from);
            global.put("tags", getTags().toString());
            // foreground is the opposite of the lifecycle tracker's background flag.
            global.put("foreground", String.valueOf(!CommonActivityLifecycle.getInstance().isAppInBackground()));
            Logger.d("BG_Worker", global.toString());
            // Any failure while building or sending these stats is ignored, so reporting never
            // changes the job's result.
            Stats.onEvent(context, "BG_Worker", global);
        } catch (Exception e) {
        }
    }
}
