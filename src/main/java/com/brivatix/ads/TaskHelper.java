package com.brivatix.ads;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Runs tasks on a background pool and hands UI callbacks to the main thread.
 */
public class TaskHelper {
    private static final TaskHelper INSTANCE = new TaskHelper();

    private final ScheduledThreadPoolExecutor executor = new ScheduledThreadPoolExecutor(4, r -> {
        Thread thread = new Thread(r, "SanTask");
        thread.setDaemon(true);
        return thread;
    });
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static TaskHelper getInstance() {
        return INSTANCE;
    }

    public void run(Task task) {
        executor.schedule(() -> runNow(task), task.delay, TimeUnit.MILLISECONDS);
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
        try {
            task.callBack(error);
        } catch (Exception ignored) {
        }
        if (error == null && task instanceof Task.UICallBackTask) {
            mainHandler.post(((Task.UICallBackTask) task)::callBackOnUIThread);
        }
    }
}
