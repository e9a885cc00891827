/*
 * Records the user's task actions and claims rewards through a TransformedTask: produce sends the
 * task's id and state to the game API, accept marks the task's package as taken in TaskStore when
 * the code is 200, and a final callback logs the outcome and reloads the list. The fragment is
 * held only for that reload.
 */
package sow.action;

import androidx.fragment.app.Fragment;

import sow.ad.SimpleResponse;
import sow.ad.TaskListResponse;
import sow.game.GameHttpHelper;
import sow.game.TransformedTask;
import sow.log.Logger;
import sow.offerwall.BaseListFragment;
import sow.task.TaskStore;

/**
 * What the user did with a task: the last action is remembered, and an opened task claims its
 * reward from the game API (take-reward-by-task); once the server accepts, the task is taken and
 * the list loads again.
 */
public class TaskActions {

    public static void record(String taskId, String action) {
        TaskStore.setCurrentTask(taskId, action);
    }

    public static void onOpened(final Fragment fragment, final TaskListResponse.Task task) {
        // The network call happens in produce and the response is handled in accept; any code
        // other than 200 leaves the stored status unchanged.
        TransformedTask.Producer<SimpleResponse> producer = new TransformedTask.Producer<SimpleResponse>() {
            @Override
            public SimpleResponse produce() throws Exception {
                // The task's current state is sent as decimal text, for example state 1 is sent as
                // "1".
                return GameHttpHelper.uploadTaskStatus(task.taskId, String.valueOf(task.getState()));
            }

            @Override
            public void accept(SimpleResponse result) {
                if (result.getCode() == 200) {
                    TaskStore.setStatus(task.getPackageName(), TaskStore.STATUS_TAKEN);
                }
            }
        };
        // A null result is logged as failed. The list is refreshed only when the fragment is a
        // BaseListFragment that is still added, so a detached fragment is never touched.
        new TransformedTask<>(producer, null, result -> {
            Logger.d("TaskActions", "take reward of " + task.taskId + ": " + (result == null ? "failed" : result.getCode()));
            if (fragment instanceof BaseListFragment && fragment.isAdded()) {
                ((BaseListFragment) fragment).refresh(null);
            }
        }).start();
    }
}
