/*
 * Schedules one periodic HighPriorityWork job under the unique name and tag HighWork. There are
 * two entry points: doWorker for the foreground interval and doExit for the background one. Each
 * first makes sure WorkManager is initialized with an IoThreadPool, deferring itself through a
 * callback if needed. It then checks cloud switches that cancel the job instead, and a
 * WorkerBalancer throttle, before enqueuing. Both use the same unique name with REPLACE, so the
 * last call to enqueue sets the interval and the from value.
 */
package sow.worker;

import android.content.Context;

import androidx.annotation.Nullable;
import androidx.work.Configuration;
import androidx.work.Data;
import androidx.work.ExistingPeriodicWorkPolicy;
import androidx.work.PeriodicWorkRequest;
import androidx.work.WorkManager;

import com.brivatix.ads.TaskHelper;
import com.brivatix.core.worker.HighPriorityWork;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import sow.offerwall.AppContext;
import sow.manager.CloudConfig;
import sow.log.Logger;

public class WorkerManager {
    /**
     * Becomes true after the first initialization attempt whether or not that attempt succeeded,
     * so initialization is tried only once per process.
     */
    public static final AtomicBoolean initialized;

    static {
        initialized = new AtomicBoolean(false);
    }

    /**
     * Synchronized on the class, so exit calls run one at a time; the re-entrant call made from
     * the init callback runs on the same thread and takes the lock again.
     */
    public static synchronized void doExit(Context context, final String reason) {
        // The passed reason is not used; exit work is always tagged "EXIT"
        final String from = "EXIT";
        Logger.d("WorkerManager", "#doWorker " + from);
        if (!initialized.get()) {
            // The callback calls doExit again after initialization has run; initialized is then
            // true, so the second call goes past this check.
            initWorkManager(context, () -> doExit(context, from));
            return;
        }
        final WorkManager manager = getWorkManager(context);
        if (manager == null) {
            // Without a WorkManager instance, the handler runs once, directly, through the task
            // helper.
            TaskHelper.getInstance().run(new ExitTask(context, from));
            return ;
        }
        // The switch defaults to true, so unless cloud config turns it off, any HighWork job is
        // cancelled and the handler runs once directly.
        if (isOffBackWorker()) {
            Logger.d("WorkerManager", "#doWorker isOffBackWorker ");
            manager.cancelAllWorkByTag("HighWork");
            TaskHelper.getInstance().run(new OffBackWorkerTask(context, from));
            return;
        }
        final long timeThreshold = 20 * 1000L;
        // Exit scheduling happens at most once every 20 seconds, tracked under the ExitWork key.
        if (!WorkerBalancer.isDue(context, "ExitWork", timeThreshold)) {
            Logger.d("WorkerManager", "#doWorker WorkManager "
                    + from + " cannot");
            return;

        }
        Logger.d("WorkerManager", "#doWorker WorkManager " + from);
        final long interval = backIntervalMs();
        final PeriodicWorkRequest workRequest = new PeriodicWorkRequest.Builder(
                        HighPriorityWork.class, interval, TimeUnit.MILLISECONDS)
                        .addTag("HighWork")
                        .setInputData(new Data.Builder().putString("from", from).build())
                        .build();
        manager.enqueueUniquePeriodicWork("HighWork",
                        ExistingPeriodicWorkPolicy.REPLACE, workRequest);
        // The time is recorded only after the request is enqueued, so a throttled or cancelled
        // call does not reset the 20 second window.
        WorkerBalancer.reportResult(context, "ExitWork");
    }

    public static void doWorker(final Context context, final String from) {
        Logger.d("WorkerManager", "#doWorker " + from);
        if (!initialized.get()) {
            initWorkManager(context, () -> doWorker(context, from));
            return;
        }
        final WorkManager manager = getWorkManager(context);
        if (manager == null) {
            return;
        }
        if (isOffForeWorker()) {
            Logger.d("WorkerManager", "#doWorker isOffFore ");
            manager.cancelAllWorkByTag("HighWork");
            return;
        }
        final long interval = foreIntervalMs();
        // The foreground interval also serves as the throttle window: with the default 30 minutes,
        // a second request within 30 minutes of the last one is skipped. Unlike doExit, this path
        // records the time before enqueuing.
        if (WorkerBalancer.isDue(context, "high_priority_time", interval)) {
            WorkerBalancer.reportResult(context, "high_priority_time");
            Logger.d("WorkerManager", "#doWorker WorkManager " + from);
            // WorkManager raises periodic intervals below its 15 minute minimum up to that
            // minimum, so a smaller configured value does not make the job run more often.
            final PeriodicWorkRequest workRequest = new PeriodicWorkRequest.Builder(
                            HighPriorityWork.class,
                            interval,
                            TimeUnit.MILLISECONDS)
                            .addTag("HighWork")
                            .setInputData(new Data.Builder().putString("from", from).build())
                            .build();
            manager.enqueueUniquePeriodicWork("HighWork",
                    ExistingPeriodicWorkPolicy.REPLACE, workRequest);
        } else {
            Logger.d("WorkerManager", "#doWorker WorkManager " + from + " cannot");
        }
    }


    public static void initWorkManager(Context context, InitCallback callback) {
        Logger.d("WorkerManager", "#initWorkManager " + initialized);
        if (initialized.get()) {
            callback.onInitFinished();
            return;
        }
        try {
            // One pool serves both as the executor that runs workers and as WorkManager's internal
            // task executor.
            final IoThreadPool executor = new IoThreadPool();
            final Configuration configuration = new Configuration.Builder()
                    .setExecutor(executor)
                    .setTaskExecutor(executor)
                    .setJobSchedulerJobIdRange(10000, 20000)
                    .build();
            // WorkManager.initialize throws if WorkManager is already initialized. That exception
            // is only logged, and the flag is still set, so getInstance is tried afterwards in
            // either case.
            WorkManager.initialize(context, configuration);
        } catch (Exception e) {
            Logger.d("WorkerManager", "#initWorkManager " + e);
        } finally {
            // finally ensures the callback runs once per call here, even when initialization
            // failed.
            initialized.set(true);
            callback.onInitFinished();
        }
    }

    @Nullable
    public static WorkManager getWorkManager(Context context) {
        try {
            // Any exception from getInstance, such as WorkManager not being initialized, yields
            // null, which both callers treat as WorkManager being unavailable.
            return WorkManager.getInstance(context);
        } catch (Exception e) {
        }
        return null;
    }

    public static boolean isOffBackWorker() {
        return CloudConfig.getBoolean(
                AppContext.get(), "off_worker_back", true);
    }

    public static boolean isOffForeWorker() {
        return CloudConfig.getBoolean(
                AppContext.get(), "off_worker_fore", true);
    }

    public static long foreIntervalMs() {
        // Defaults to 1800000 ms, or 30 minutes, when the key is missing.
        return CloudConfig.getLong(
                AppContext.get(), "worker_interval_fore", 30 * 60 * 1000L);
    }

    public static long backIntervalMs() {
        // Defaults to 7200000 ms, or 2 hours, when the key is missing.
        return CloudConfig.getLong(
                AppContext.get(), "worker_interval_back", 2 * 60 * 60 * 1000L);
    }

    /**
     * Called when initWorkManager finishes, whether initialization succeeded, failed or had
     * already happened.
     */
    public interface InitCallback {
        void onInitFinished();
    }
}
