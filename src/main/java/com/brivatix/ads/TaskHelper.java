/*
 * Runs Task objects on daemon background threads. A delayed task first waits on a single timer
 * thread, which then hands it to a cached pool; an undelayed one goes to the pool at once. runNow
 * executes the task and passes any exception to callBack. Only a UICallBackTask whose execute()
 * succeeded then has callBackOnUIThread posted to the main looper.
 */
package com.brivatix.ads;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

/**
 * Runs tasks on background threads (a task may block on the network, so each gets its own) and
 * hands UI callbacks to the main thread.
 */
public class TaskHelper {
    /**
     * Daemon threads never keep the JVM from exiting while tasks are still pending.
     */
    private static final ThreadFactory THREADS = r -> {
        Thread thread = new Thread(r, "SanTask");
        thread.setDaemon(true);
        return thread;
    };
    private static final TaskHelper INSTANCE = new TaskHelper();

    /**
     * The timer only waits out delays and the work runs on the pool, so a long task never holds up
     * other delayed tasks.
     */
    private final ScheduledExecutorService timer = Executors.newSingleThreadScheduledExecutor(THREADS);
    /**
     * A cached pool starts a thread whenever none is idle, so tasks never queue behind one
     * another.
     */
    private final ExecutorService workers = Executors.newCachedThreadPool(THREADS);
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static TaskHelper getInstance() {
        return INSTANCE;
    }

    public void run(Task task) {
        if (task.delay > 0) {
            // For example, a delay of 500 waits 500 ms on the timer thread, then the task runs on
            // a pool thread.
            timer.schedule(() -> workers.execute(() -> runNow(task)), task.delay, TimeUnit.MILLISECONDS);
        } else {
            workers.execute(() -> runNow(task));
        }
    }

    /**
     * The type is the caller's label for the work; every type shares the one pool.
     */
    public void run(Task task, int type) {
        run(task);
    }

    private void runNow(Task task) {
        Exception error = null;
        try {
            task.execute();
        } catch (Exception e) {
            error = e;
        }
        // An exception from callBack is swallowed, so it can neither kill the worker nor skip the
        // UI callback.
        try {
            task.callBack(error);
        } catch (Exception ignored) {
        }
        // A failed UICallBackTask hears of its failure only through callBack on the worker thread.
        if (error == null && task instanceof Task.UICallBackTask) {
            mainHandler.post(((Task.UICallBackTask) task)::callBackOnUIThread);
        }
    }
}
