package androidx.work;

import android.content.Context;

import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * Stand-in for androidx.work's WorkManager (the library is not served by Maven Central): a unique
 * periodic work runs its Worker's doWork on the configured executor once at enqueue and then once
 * per interval, until it is replaced or cancelled by tag. Workers get the context of the latest
 * getInstance call.
 */
public class WorkManager {
    /** Shorter periodic intervals are raised to this, as WorkManager does. */
    private static final long MIN_PERIODIC_INTERVAL_MILLIS = TimeUnit.MINUTES.toMillis(15);

    private static WorkManager instance;

    private volatile Context context;
    private final Executor executor;
    private final ScheduledExecutorService timer = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread thread = new Thread(r, "WorkManager");
        thread.setDaemon(true);
        return thread;
    });
    /**
     * Work is held only in memory here, so it ends with the process; androidx.work stores enqueued
     * work in a database and schedules it again later.
     */
    private final Map<String, Enqueued> uniqueWork = new ConcurrentHashMap<>();

    private WorkManager(Context context, Configuration configuration) {
        this.context = context.getApplicationContext();
        this.executor = configuration.executor != null ? configuration.executor : timer;
    }

    public static synchronized void initialize(Context context, Configuration configuration) {
        if (instance != null) {
            throw new IllegalStateException("WorkManager is already initialized");
        }
        instance = new WorkManager(context, configuration);
    }

    public static synchronized WorkManager getInstance(Context context) {
        if (instance == null) {
            instance = new WorkManager(context, new Configuration.Builder().build());
        }
        instance.context = context.getApplicationContext();
        return instance;
    }

    /** Only REPLACE is used: an enqueued work of the same name is cancelled first. */
    public void enqueueUniquePeriodicWork(String uniqueWorkName, ExistingPeriodicWorkPolicy policy,
                                          PeriodicWorkRequest request) {
        // The policy argument is ignored in this stub, so a same-named work is always cancelled
        // and replaced; androidx.work keeps the old one under KEEP.
        Enqueued previous = uniqueWork.remove(uniqueWorkName);
        if (previous != null) {
            previous.future.cancel(false);
        }
        ScheduledFuture<?> future = timer.scheduleAtFixedRate(() -> executor.execute(() -> run(request)),
                0, Math.max(request.intervalMillis, MIN_PERIODIC_INTERVAL_MILLIS), TimeUnit.MILLISECONDS);
        uniqueWork.put(uniqueWorkName, new Enqueued(request, future));
    }

    public void cancelAllWorkByTag(String tag) {
        Iterator<Enqueued> it = uniqueWork.values().iterator();
        while (it.hasNext()) {
            Enqueued enqueued = it.next();
            if (enqueued.request.tags.contains(tag)) {
                enqueued.future.cancel(false);
                it.remove();
            }
        }
    }

    private void run(PeriodicWorkRequest request) {
        try {
            Worker worker = request.workerClass.getConstructor(Context.class, WorkerParameters.class)
                    .newInstance(context, new WorkerParameters(request.inputData, request.tags));
            worker.doWork();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static final class Enqueued {
        final PeriodicWorkRequest request;
        final ScheduledFuture<?> future;

        Enqueued(PeriodicWorkRequest request, ScheduledFuture<?> future) {
            this.request = request;
            this.future = future;
        }
    }
}
