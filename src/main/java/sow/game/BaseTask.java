/*
 * Wraps a typed job in a TaskHelper UICallBackTask; the wrapper holds the result or the failure
 * between its background phase and its UI phase.
 */
package sow.game;

import com.brivatix.ads.Task;
import com.brivatix.ads.TaskHelper;

/**
 * Work for a target: execute runs in the background once start is called, then onSuccess gets its
 * result, or onError its failure, on the main thread. After release the target is gone.
 */
public abstract class BaseTask<T> {

    /**
     * What a task works for.
     */
    public interface Target {
    }

    /**
     * The target is public and mutable, and release sets it to null, so code that runs after
     * release sees a null target.
     */
    public Target target;

    public BaseTask(Target target) {
        this.target = target;
    }

    public Target getTarget() {
        return target;
    }

    public abstract T execute() throws Exception;

    public abstract void onSuccess(T result);

    public abstract void onError(Throwable error);

    public void release() {
        target = null;
    }

    public void start() {
        // Each call schedules a new run, so calling start twice runs execute twice.
        TaskHelper.getInstance().run(new Task.UICallBackTask() {
            // An error takes priority: if execute threw, onError runs; otherwise onSuccess runs,
            // even when the result is null.
            T result;
            Exception error;

            @Override
            public void execute() {
                try {
                    result = BaseTask.this.execute();
                } catch (Exception e) {
                    error = e;
                }
            }

            @Override
            public void callBackOnUIThread() {
                if (error != null) {
                    onError(error);
                } else {
                    onSuccess(result);
                }
            }
        });
    }
}
