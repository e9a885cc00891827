/*
 * Takes a TaskRequest from the task list. It first registers an unstarted task in the activity's
 * MyTasksViewModel, then builds DownloadParams from the task's ids, texts, package and type and
 * passes them to DownloadHelper.unifiedDownload. A task with no target URL stops after that first
 * step.
 */
package sow.action;

import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;

import com.brivatix.offerwall.core.DownloadHelper;

import sow.ad.MyTasksViewModel;
import sow.ad.TaskListResponse;
import sow.download.DownloadParams;
import sow.market.MarketUtils;
import sow.model.TaskRequest;

/**
 * Starts a task tapped in the task list: a task not yet started (state 0) joins "my tasks", and
 * the app it promotes is fetched from its link, through the store for a store link.
 */
public class TaskLauncher {
    public static void start(TaskRequest request) {
        TaskListResponse.Task task = request.task;
        // State 0 means not started. The view model is scoped to the activity, so the added task
        // is visible to other fragments of that same activity; any other activity type skips this
        // step.
        if (task.getState() == 0 && request.activity instanceof FragmentActivity) {
            new ViewModelProvider((FragmentActivity) request.activity).get(MyTasksViewModel.class).addMyTask(task);
        }
        String url = task.getTargetUrl();
        // With no target URL the task may still join my tasks, but nothing is downloaded.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        // setMarket is true only for a store URL, and the request's spotId is passed as the
        // format.
        DownloadHelper.unifiedDownload(request.activity, new DownloadParams.Builder()
                .setAdInfo(task.taskId, task.getAdInfoCode(), task.getTitle(), task.getThumbUrl(), "")
                .setDownloadInfo(url, task.getPackageName(), null)
                .setTaskInfo(task.taskId, "", String.valueOf(task.getTaskType()))
                .setMarket(MarketUtils.isMarketUrl(url))
                .setFormat(request.spotId)
                .build());
    }
}
