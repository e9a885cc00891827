/*
 * Hosts MyTasksFragment in a bare activity and checks that it shows the tasks saved through
 * MyTasksViewModel. The page starts empty, showing emptyView and a button that calls the go-tasks
 * listener. Once tasks are saved, dispatching LKEY_REWARD_DIALOG on the EventBus makes the page
 * read them again from storage and drop the ones that are over.
 */
package sow.m2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.brivatix.R;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import sow.ad.MyTasksViewModel;
import sow.ad.TaskListResponse;
import sow.event.EventBus;
import sow.task.TaskTestEnv;

/** My tasks: the saved tasks from their file, the empty page's button and the reload after a reward dialog. */
@RunWith(RobolectricTestRunner.class)
public class MyTasksFragmentTest {
    @Rule
    public final TaskTestEnv env = new TaskTestEnv();

    /**
     * Builds a task from JSON shaped like the API's, with task_type 34 and the package name under
     * ad_info.detail.text.
     */
    static TaskListResponse.Task task(String id, String pkg) throws Exception {
        return new TaskListResponse.Task(new JSONObject().put("task_id", id).put("title", id).put("task_type", 34)
                .put("ad_info", new JSONObject().put("detail", new JSONObject().put("text", pkg))), "");
    }

    static void save(TaskListResponse.Task... tasks) {
        List<TaskListResponse.Task> list = new ArrayList<>();
        for (TaskListResponse.Task task : tasks) list.add(task);
        // A fresh view model writes to the same storage that the fragment reads, so no shared
        // instance is needed.
        new MyTasksViewModel().saveMyTasks(list);
    }

    @Test
    public void showsTheSavedTasksAndReloadsAfterARewardDialog() throws Exception {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        MyTasksFragment page = MyTasksFragment.newInstance("test", 1);
        // A one-element array lets the lambda set a flag that the test can read afterwards.
        boolean[] goTasks = new boolean[1];
        page.setOnGoTasksClickListener(() -> goTasks[0] = true);
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        TaskTestEnv.settle(200);
        assertEquals(View.VISIBLE, page.emptyView.getVisibility());
        page.getView().findViewById(R.id.btn_go_tasks).performClick();
        assertTrue(goTasks[0]);

        // task_1003 names this app's own package, which is installed in the test, so it is the
        // task expected to drop out of the three saved.
        TaskListResponse.Task installed = task("task_1003", env.app.getPackageName());
        installed.expireTime = -2;
        save(task("task_1001", "com.example.starfarm"), task("task_1002", "com.example.puzzlequest"), installed);
        // The reward dialog event makes the page reload the saved tasks; three go in and two
        // remain in both the data list and the adapter.
        EventBus.getInstance().dispatch("LKEY_REWARD_DIALOG");
        TaskTestEnv.settle(200);
        // A store task whose app is installed is over.
        assertEquals(2, page.getDataList().size());
        assertEquals(2, page.getAdapter().getItemCount());
        assertEquals(View.GONE, page.emptyView.getVisibility());
    }
}
