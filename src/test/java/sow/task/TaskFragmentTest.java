package sow.task;

import static com.brivatix.api.SdkTestSupport.events;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.os.Bundle;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.brivatix.R;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.Map;

import sow.dialog.TaskDoneDialog;
import sow.event.EventBus;
import sow.event.EventListener;

/** The task hub: its two tabs, switching between them, their stats and the game page's bonus dialog. */
@RunWith(RobolectricTestRunner.class)
public class TaskFragmentTest {
    @Rule
    public final TaskTestEnv env = new TaskTestEnv();
    FragmentActivity host;

    @Before
    public void setUp() throws Exception {
        host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
    }

    /**
     * commitNow makes the hub's view exist on return, and the 1000 ms settle lets its first loads
     * finish. A null bundle carries no selected_channel, and the first test shows that such a hub
     * opens on tab 0.
     */
    TaskFragment open(Bundle args) throws Exception {
        TaskFragment hub = TaskFragment.newInstance();
        hub.setArguments(args);
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, hub).commitNow();
        TaskTestEnv.settle(1000);
        return hub;
    }

    @Test
    public void switchesTabsAndReportsThem() throws Exception {
        TaskFragment hub = open(null);
        assertEquals("My tasks", ((TextView) hub.tabLayout.getChildAt(1)).getText().toString());
        assertEquals(0, hub.getCurrentPosition());

        hub.tabLayout.getChildAt(1).performClick();
        assertEquals(1, hub.getCurrentPosition());
        // This second click lands on the tab that is already selected. The loop below looks for
        // the event_click with the name my_task that this click records.
        hub.tabLayout.getChildAt(1).performClick();
        // The my-tasks page's own button sends the hub back to position 0, as the next assertion
        // checks.
        hub.myTasksFragment.getView().findViewById(R.id.btn_go_tasks).performClick();
        assertEquals(0, hub.getCurrentPosition());

        // The first recorded game_common_event is the show of the task_list tab, sent while the
        // hub opens.
        Map<String, String> shown = events("game_common_event").get(0);
        assertEquals("tab", shown.get("area"));
        assertEquals("event_show", shown.get("event"));
        assertEquals("task_list", shown.get("name"));
        boolean reselected = false;
        // Any matching event counts, so the check does not rely on where the click falls among the
        // other events.
        for (Map<String, String> event : events("game_common_event")) {
            reselected |= "tab".equals(event.get("area")) && "event_click".equals(event.get("event"))
                    && "my_task".equals(event.get("name"));
        }
        assertEquals(true, reselected);
    }

    @Test
    public void opensOnMyTasksAndShowsTheGamesBonus() throws Exception {
        Bundle args = new Bundle();
        args.putString("selected_channel", "my_tasks");
        TaskFragment hub = open(args);
        assertEquals(1, hub.getCurrentPosition());

        // An int payload of 80 is later shown as "80.0", so the dialog formats the coin amount as
        // a decimal.
        EventBus.getInstance().dispatch("GAME_SHOW_CPI_TASK_GO", 80);
        TaskTestEnv.settle(800);
        TaskDoneDialog dialog = (TaskDoneDialog) host.getSupportFragmentManager().findFragmentByTag(TaskDoneDialog.TAG);
        assertEquals("80.0", dialog.coinView.getText().toString());
        assertEquals("Share the news", dialog.getButtonText.getText().toString());
    }

    @Test
    public void aRecreatedViewKeepsTwoTabsAndADestroyedHubLeavesTheEvents() throws Exception {
        TaskFragment hub = open(null);
        // Detaching and attaching rebuilds the view, and the adapter must still hold exactly two
        // pages.
        host.getSupportFragmentManager().beginTransaction().detach(hub).commitNow();
        host.getSupportFragmentManager().beginTransaction().attach(hub).commitNow();
        assertEquals(2, hub.pagerAdapter.getCount());

        host.getSupportFragmentManager().beginTransaction().remove(hub).commitNow();
        // The list can be null once no listener for the event remains, so the assertion accepts
        // null as well as a list without the hub's listener.
        List<EventListener> listeners = EventBus.getInstance().listeners.get("GAME_SHOW_CPI_TASK_GO");
        assertFalse(listeners != null && listeners.contains(hub.eventListener));
    }
}
