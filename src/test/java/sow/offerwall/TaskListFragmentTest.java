/*
 * Drives TaskListFragment in a bare activity against the server's task list. setUp clears the
 * static shownTaskIds and stores a login so that taps go straight to the task, and open() adds the
 * page, waits until rows are bound, then settles so that show events and the tip popup get posted.
 * A task's state follows the install and open records: 0 before install, 2 when the app is
 * installed and its open was clicked, 1 once the reward is taken, and -1 after an install notice.
 */
package sow.offerwall;

import static com.brivatix.api.SdkTestSupport.events;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import sow.ad.MyTasksViewModel;
import sow.ad.TaskListResponse;
import sow.cl.SharedSettings;
import sow.helper.OWLoginHelper;
import sow.task.TaskStore;
import sow.task.TaskTestEnv;
import sow.util.DeviceHelper;
import sow.util.LoginPrefs;

/** The task list: tasks from the game API, what a tap on each does, the tomorrow tip and install notices. */
@RunWith(RobolectricTestRunner.class)
public class TaskListFragmentTest {
    @Rule
    public final TaskTestEnv env = new TaskTestEnv();
    FragmentActivity host;
    TaskListFragment list;

    @Before
    public void setUp() throws Exception {
        // shownTaskIds is static; clearing it lets every test record show events for all rows
        // again.
        TaskListFragment.shownTaskIds = null;
        LoginPrefs.saveLoginInfo(new JSONObject().put("data", new JSONObject().put("user_id", "gu_9")).toString());
        host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
    }

    void open() throws Exception {
        list = TaskListFragment.newInstance("test", 0);
        list.setTabCallback(() -> 0);
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, list).commitNow();
        // Rows arrive only after a network call, so the adapter is waited on first; the extra 700
        // ms lets show events and the popup post.
        TaskTestEnv.settleUntil(() -> list.getAdapter().getItemCount() > 0, 10000);
        TaskTestEnv.settle(700);
    }

    TaskListResponse.Task task(int row) {
        // Reads the adapter's current item, so a state seen here is what the row is bound to now.
        return (TaskListResponse.Task) list.getAdapter().items.get(row);
    }

    void tap(int row) throws Exception {
        // Clicks the view holder at that adapter position, so the row must already be laid out.
        list.listView.findViewHolderForAdapterPosition(row).itemView.performClick();
        TaskTestEnv.settle(300);
    }

    @Test
    public void showsTheTasksAndStartsTheTappedOne() throws Exception {
        open();
        assertEquals(3, list.getAdapter().getItemCount());
        assertEquals("Install Star Farm", ((TextView) ((android.view.ViewGroup) list.listView
                .findViewHolderForAdapterPosition(0).itemView).getChildAt(0)).getText().toString());
        Set<String> rows = new HashSet<>();
        // Gathers the row positions of show events; each of the three rows must have been shown at
        // least once.
        for (Map<String, String> event : events("game_common_event")) {
            if ("event_show".equals(event.get("event")) && event.containsKey("row_pos")) rows.add(event.get("row_pos"));
        }
        assertEquals(Set.of("0", "1", "2"), rows);
        // The tomorrow tip appears as a popup window.
        assertNotNull(shadowOf(env.app).getLatestPopupWindow());

        tap(0);
        Intent started = shadowOf(host).getNextStartedActivity();
        assertEquals("market://details?id=com.example.starfarm", started.getDataString());
        // The tapped task is also saved to my tasks, read back through the activity's view model.
        MyTasksViewModel myTasks = new ViewModelProvider(host).get(MyTasksViewModel.class);
        assertEquals(1001, myTasks.readMyTasks().get(0).getTaskId());
    }

    @Test
    public void anOpenedAppsTaskTakesItsReward() throws Exception {
        PackageInfo app = new PackageInfo();
        app.packageName = "com.example.starfarm";
        shadowOf(env.app.getPackageManager()).installPackage(app);
        // With the app installed and its open clicked, the first row starts in state 2, and a tap
        // claims the reward and records it as taken.
        TaskStore.setOpenClicked("com.example.starfarm", true);
        open();
        assertEquals(2, task(0).getState());

        tap(0);
        TaskTestEnv.settleUntil(() -> task(0).getState() == 1, 10000);
        assertEquals(TaskStore.STATUS_TAKEN, TaskStore.getStatus("com.example.starfarm"));
        assertEquals(1, task(0).getState());
    }

    @Test
    public void aTapWithoutALoginLogsInFirst() throws Exception {
        // With no stored login and a gaid available, the tap logs in first and starts no activity.
        LoginPrefs.clearLoginInfo();
        new SharedSettings(env.app, "device_helper").putString("gaid", "gaid-1");
        DeviceHelper.gaid = null;
        open();
        tap(0);
        TaskTestEnv.settleUntil(() -> OWLoginHelper.getInstance().hasUserId(), 10000);
        assertEquals("gu_1", OWLoginHelper.getInstance().getUserId());
        assertNull(shadowOf(host).getNextStartedActivity());
    }

    @Test
    public void anInstalledAppBindsTheRowsAgain() throws Exception {
        open();
        assertEquals(0, task(0).getState());
        int shows = events("game_common_event").size();
        PackageInfo app = new PackageInfo();
        app.packageName = "com.example.starfarm";
        shadowOf(env.app.getPackageManager()).installPackage(app);
        // The broadcast must name the package; the list then rebinds, which sends more show
        // events, and the first task moves to -1.
        env.app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.starfarm")));
        TaskTestEnv.settle(500);

        assertTrue(events("game_common_event").size() > shows);
        assertEquals(-1, task(0).getState());
    }
}
