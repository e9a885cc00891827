/*
 * Runs loadData through execute and keeps the value in the shared result field, then
 * callBackOnUIThread hands it to onResult. On failure a separate UI task calls onError and the
 * exception is rethrown. Both paths deliver only while callback is non-null and its needCallback
 * returns true, so clearCallback or a false needCallback drops either outcome.
 */
package sow.game;

import com.brivatix.ads.Task;
import com.brivatix.ads.TaskHelper;

public abstract class CallbackTask<T> extends Task.UICallBackTask {

    public interface Callback{

        /**
         * 是否还需要继续执行回调
         */
        boolean needCallback();

    }

    public Callback callback;
    public T result;

    public CallbackTask(Callback callback){
        this.callback = callback;
    }


    public Callback getCallback() {
        return callback;
    }

    @Override
    public final void execute() throws Exception {
        try {
            result = loadData();
        } catch (final Exception e) {
            // The callback check runs inside the posted task, not here, so a callback cleared
            // between the failure and the UI run also suppresses onError.
            TaskHelper.getInstance().run(new Task.UICallBackTask() {
                @Override
                public void callBackOnUIThread() {
                    if (callback != null && callback.needCallback()) {
                        CallbackTask.this.onError(e);
                    }
                }
            });
            // Rethrown so that TaskHelper does not post callBackOnUIThread and onResult after it.
            throw e;
        }
    }

    public abstract T loadData() throws Exception;

    @Override
    public void callBackOnUIThread() {
        if (callback != null && callback.needCallback()) {
            onResult(result);
        }
    }

    public abstract void onResult(T result);

    public abstract void onError(Throwable e);


    public void clearCallback(){
        callback = null;
    }

}
