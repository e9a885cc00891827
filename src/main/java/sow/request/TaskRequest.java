/*
 * Runs the task status upload on the task runner and then calls back on the main thread. The
 * anonymous task's result field carries the answer from execute to callBackOnUIThread.
 */
package sow.request;

import com.brivatix.ads.Task;
import com.brivatix.ads.TaskHelper;

import sow.ad.SimpleResponse;
import sow.dialog.BaseTaskDialog;
import sow.game.GameHttpHelper;
import sow.log.Logger;

/**
 * Sends a task dialog's task to the game API (take-reward-by-task, its status as the progress)
 * and hands the answer to the callback on the main thread: null when the request failed.
 */
public class TaskRequest {

    /**
     * The default callback only logs the code; callers override onResult to act on it.
     */
    public static class Callback {
        public void onResult(SimpleResponse result) {
            Logger.d("TaskRequest", "result code " + (result == null ? "none" : result.getCode()));
        }
    }

    public static void submit(final BaseTaskDialog dialog, final BaseTaskDialog.TaskInfo info, final Callback callback) {
        TaskHelper.getInstance().run(new Task.UICallBackTask() {
            SimpleResponse result;

            @Override
            public void execute() {
                try {
                    // The status number is sent as text, for example 2 as "2".
                    result = GameHttpHelper.uploadTaskStatus(info.taskId, String.valueOf(info.status));
                } catch (Exception e) {
                    // On any exception, result stays null and the callback still runs with null.
                    // The dialog is used only to name the caller in the log.
                    Logger.e("TaskRequest", "#submit " + dialog.getClass().getSimpleName() + " failed: " + e.getMessage());
                }
            }

            @Override
            public void callBackOnUIThread() {
                callback.onResult(result);
            }
        });
    }
}
