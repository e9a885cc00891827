/*
 * Drives the reward dialogs and the download button inside a host fragment activity, with the
 * TaskTestEnv rule providing the task environment. The done dialog shows title, bonus and game
 * name, hides its get button for status 1, and on close posts one reward-dialog event and removes
 * itself. The abort dialog logs a lose event, opens a confirm dialog on close, and its retry
 * either updates the status from the server or dismisses itself. The download button follows
 * pause, install and finished-download states.
 */
package sow.dialog;

import static com.brivatix.api.SdkTestSupport.events;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageInfo;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.brivatix.R;
import com.brivatix.offerwall.ui.widget.TextProgress;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import sow.ad.AdInfo;
import sow.event.EventBus;
import sow.r.DownloadState;
import sow.task.TaskTestEnv;

/** The task-done and abort-task dialogs and the download button. */
@RunWith(RobolectricTestRunner.class)
public class TaskDialogsTest {
    @Rule
    public final TaskTestEnv env = new TaskTestEnv();
    FragmentActivity host;

    @Before
    public void setUp() throws Exception {
        host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // Resets the shared ClickUtils timestamp so a click from an earlier test does not carry
        // over into this one.
        sow.util.ClickUtils.lastClickTime = 0;
    }

    /**
     * Only the task id and status vary between cases. The title, coins, bonus of 5, game name and
     * package stay fixed.
     */
    static BaseTaskDialog.TaskInfo info(String taskId, int status) {
        BaseTaskDialog.TaskInfo info = new BaseTaskDialog.TaskInfo();
        info.taskId = taskId;
        info.title = "Install Star Farm";
        info.coins = "100";
        info.status = status;
        info.bonus = 5;
        info.gameName = "Star Farm";
        info.packageName = "com.example.starfarm";
        return info;
    }

    @Test
    public void taskDoneDialogShowsTheRewardAndItsGetButton() throws Exception {
        TaskDoneDialog done = TaskDoneDialog.newInstance();
        done.setTaskInfo(info("task_1001", 2)).show(host);
        TaskTestEnv.settle(200);
        // The coin view shows the task title, not the coins value.
        assertEquals("Install Star Farm", done.coinView.getText().toString());
        // The int bonus 5 is shown as a float, which gives "Bonus+5.0".
        assertEquals("Bonus+5.0", done.getButtonText.getText().toString());
        assertEquals(View.VISIBLE, done.getButton.getVisibility());
        assertEquals("Star Farm", done.gameNameView.getText().toString());

        List<String> events = new ArrayList<>();
        // Listens on the reward-dialog key; the close click must produce exactly one event and
        // remove the dialog's fragment.
        EventBus.getInstance().register("LKEY_REWARD_DIALOG", (type, payload) -> events.add(type));
        done.getDialog().findViewById(R.id.iv_close).performClick();
        TaskTestEnv.settle(200);
        assertEquals(1, events.size());
        assertNull(host.getSupportFragmentManager().findFragmentByTag(TaskDoneDialog.TAG));

        TaskDoneDialog taken = TaskDoneDialog.newInstance();
        taken.setTaskInfo(info("task_1001", 1)).show(host);
        TaskTestEnv.settle(200);
        // Status 1 hides the get button, where status 2 above showed it.
        assertEquals(View.GONE, taken.getButton.getVisibility());
    }

    @Test
    public void closingTheLoseDialogAsksToGiveTheTaskUp() throws Exception {
        AbortTaskDialog dialog = AbortTaskDialog.newInstance();
        // Status -1 selects the lose variant. Its title is the abort tip, and it logs a lose event
        // as soon as it is shown.
        dialog.setTaskInfo(info("task_1001", -1)).showDialog(host);
        TaskTestEnv.settle(200);
        assertEquals(host.getString(R.string.offerwall_cpi_task_abort_tip), dialog.titleView.getText().toString());
        assertEquals("lose", events("game_common_event").get(0).get("action"));

        dialog.getDialog().findViewById(R.id.iv_close).performClick();
        TaskTestEnv.settle(200);
        // Closing does not end the task. It opens the confirm dialog, which is tagged with its
        // simple class name.
        assertNotNull(host.getSupportFragmentManager().findFragmentByTag(AbortConfirmDialog.class.getSimpleName()));
    }

    @Test
    public void retryAsksTheServerAndShowsItsAnswer() throws Exception {
        AbortTaskDialog over = AbortTaskDialog.newInstance();
        // Status 0 shows a Retry button whose click asks the server about this task.
        over.setTaskInfo(info("task_9", 0)).showDialog(host);
        TaskTestEnv.settle(200);
        assertEquals("Retry", over.confirmView.getText().toString());
        over.confirmView.performClick();
        // The server's answer arrives asynchronously. For task_9 it sets status -2, which switches
        // the title to the open-and-add prompt.
        TaskTestEnv.settleUntil(() -> over.taskInfo.status == -2, 10000);
        assertEquals(-2, over.taskInfo.status);
        assertEquals(host.getString(R.string.offerwall_cpi_task_open_and_add_1), over.titleView.getText().toString());

        Thread.sleep(600);
        over.dismissDialog();
        TaskTestEnv.settle(200);
        AbortTaskDialog open = AbortTaskDialog.newInstance();
        open.setTaskInfo(info("task_1001", 0)).showDialog(host);
        TaskTestEnv.settle(200);
        open.confirmView.performClick();
        // For task_1001 the retry closes the dialog instead, so the test waits for the dialog's
        // tag to leave the fragment manager.
        TaskTestEnv.settleUntil(() -> host.getSupportFragmentManager().findFragmentByTag(AbortTaskDialog.TAG) == null, 10000);
        assertNull(host.getSupportFragmentManager().findFragmentByTag(AbortTaskDialog.TAG));
    }

    @Test
    public void downloadButtonFollowsTheApp() throws Exception {
        TextProgress button = new TextProgress(host);
        // The detail text carries the package name the button watches; size is the displayed
        // download size.
        button.bindAd(new AdInfo(new JSONObject().put("size", "25 MB")
                .put("detail", new JSONObject().put("text", "com.example.starfarm"))));
        assertEquals(DownloadState.NORMAL, button.getState());
        // In the user-paused state, a click calls resume on the listener rather than start or
        // cancel.
        button.setProgressState(DownloadState.USER_PAUSE.toInt());
        boolean[] resumed = new boolean[1];
        button.setOnStateClickListener(new TextProgress.OnStateClickListener() {
            public void cancel() { }
            public void start() { }
            public void resume() { resumed[0] = true; }
        });
        button.performClick();
        assertEquals(true, resumed[0]);

        PackageInfo app = new PackageInfo();
        app.packageName = "com.example.starfarm";
        shadowOf(host.getPackageManager()).installPackage(app);
        // refresh checks the package manager again, so installing the package turns the state to
        // INSTALLED.
        button.refresh();
        assertEquals(DownloadState.INSTALLED, button.getState());

        // An APK that was downloaded for an app not yet installed is ready to install.
        Properties config = new Properties();
        config.load(getClass().getClassLoader().getResourceAsStream("com/android/tools/test_config.properties"));
        // The APK path comes from the build's test config. For a package that is not installed, an
        // existing downloaded file gives COMPLETED.
        button.createDownloadHelper("com.example.puzzlequest", config.getProperty("android_resource_apk"), 0, 0, "");
        assertEquals(DownloadState.COMPLETED, button.getState());
    }
}
