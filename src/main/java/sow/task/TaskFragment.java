/*
 * Hosts a two-page ViewPager for the task list and my tasks, with a SlidingTabLayout. The inner
 * adapter builds each page fragment lazily and keeps it in a field, so visibility changes and
 * resets can reach it. initViews builds the tabs, wires page selection and reselect tracking, logs
 * a show event for page 0, then applies the "selected_channel" argument. Between onCreate and
 * onDestroy the fragment listens on the event bus for a CPI-task event. After 500 ms on the UI
 * thread, it shows a type-4 dialog with the event's integer data, if still visible.
 */
package sow.task;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.brivatix.R;
import com.brivatix.ads.Task;
import com.brivatix.ads.TaskHelper;
import com.brivatix.offerwall.ui.widget.SlidingTabLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import sow.adapter.TabPagerAdapter;
import sow.dialog.DialogManager;
import sow.dialog.DialogProvider;
import sow.event.EventListener;
import sow.event.EventBus;
import sow.host.TaskTabHost;
import sow.model.SourceConfig;
import sow.model.TabItem;
import sow.helper.OWEventTracker;
import sow.m2.MyTasksFragment;
import sow.offerwall.TaskListFragment;

public class TaskFragment extends Fragment implements TaskTabHost {

    public TaskListFragment taskListFragment;
    public MyTasksFragment myTasksFragment;
    public ViewPager viewPager;
    public TaskPagerAdapter pagerAdapter;
    public SlidingTabLayout tabLayout;
    /**
     * Time of the last handled visibility change, used to drop changes arriving within 1000 ms of
     * it.
     */
    public long lastClickTime = 0;
    /**
     * Filled from the "game_mission_from" argument. getSource uses it instead of "task" when it is
     * non-empty.
     */
    public String missionFrom = "";

    public final EventListener eventListener = (event, data) -> {
        // 监听游戏页的 cpi 任务事件
        if (event.equals("GAME_SHOW_CPI_TASK_GO")) {
            TaskHelper.getInstance().run(new Task.UICallBackTask(500) {
                @Override
                public void callBackOnUIThread() {
                    // The fragment can be hidden during the 500 ms delay, so the dialog is skipped
                    // then. The event data must be an Integer for the cast.
                    if (!isVisible())  return;
                    ((DialogManager) DialogProvider.get()).create(new DialogManager.Builder().setType(4).setValue((Integer) data)).show(getActivity());
                }
            });
        }
    };

    public final List<TabItem> tabs = new ArrayList<>();

    public static TaskFragment newInstance() {
        return new TaskFragment();
    }

    public int getLayoutId() {
        return R.layout.offerwall_task_fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (getArguments() != null) {
            missionFrom = getArguments().getString("game_mission_from");
        }
        super.onCreate(savedInstanceState);
        // Paired with the unregister in onDestroy, so the bus stops calling this instance once it
        // is destroyed.
        EventBus.getInstance().register("GAME_SHOW_CPI_TASK_GO", eventListener);
    }

    @Override
    public void onDestroy() {
        EventBus.getInstance().unregister("GAME_SHOW_CPI_TASK_GO", eventListener);
        super.onDestroy();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(getLayoutId(), container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
    }

    @Override
    public int getCurrentPosition() {
        // Before onViewCreated there is no pager, so -1 reports that no page exists.
        if (viewPager == null) {
            return -1;
        }
        return viewPager.getCurrentItem();
    }

    /**
     * Only "my_tasks" is recognised, and it moves to page 1. Any other tag leaves the page
     * unchanged and returns false.
     */
    public boolean selectTab(String channelTag) {
        if ("my_tasks".equals(channelTag)) {
            viewPager.setCurrentItem(1);
            return true;
        }
        return false;
    }

    public void onVisibilityChanged(boolean isVisible) {
        // Calls within one second of the last handled one are ignored, whether they show or hide.
        // For example, if the last call was handled at 10000 ms, a call at 10800 ms is dropped and
        // one at 11000 ms passes.
        if (System.currentTimeMillis() - lastClickTime < 1000) return;
        lastClickTime = System.currentTimeMillis();
        // Becoming visible clears the task list selection and reloads my tasks before the task
        // list hears of the change.
        if (isVisible) {
            resetMyTasks();
        }
        if (taskListFragment != null) {
            taskListFragment.onVisibilityChanged(isVisible);
        }
    }

    public final void initViews(View rootView) {
        viewPager = (ViewPager) rootView.findViewById(R.id.view_pager);
        tabLayout = (SlidingTabLayout) rootView.findViewById(R.id.sliding_tab_layout);
        TabItem taskList = new TabItem("tasks", getString(R.string.offerwall_task_tab_task_list), "");
        TabItem myTasks = new TabItem("my_tasks", getString(R.string.offerwall_task_tab_my_task), "");
        // A recreated view builds the tabs again, so the two from the last view are dropped first.
        tabs.clear();
        tabs.add(taskList);
        tabs.add(myTasks);
        this.pagerAdapter = new TaskPagerAdapter(getChildFragmentManager(), tabs, getSource());
        viewPager.setAdapter(pagerAdapter);
        // With two pages, a limit of 2 keeps both alive, so the fragment fields stay attached
        // while switching.
        viewPager.setOffscreenPageLimit(2);
        viewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // getItem returns the stored instance once it exists, so this reaches the live
                // page rather than a new one.
                Fragment fragment = pagerAdapter.getItem(position);
                if (fragment instanceof BaseTaskFragment) {
                    ((BaseTaskFragment) fragment).onSelected();
                }
            }
        });
        tabLayout.setClipPaddingLeft(0);
        tabLayout.setViewPager(viewPager);
        tabLayout.setOnTabReselectedListener(new SlidingTabLayout.OnTabReselectedListener() {
            @Override
            public void onTabReselected(int position) {
                trackTab(position, "event_click");
            }
        });
        // Page 0 is shown first, so a show event is logged for it before any initial switch to my
        // tasks.
        trackTab(0, "event_show");
        selectInitialTab();
    }

    public final void resetMyTasks() {
        if (taskListFragment != null) {
            taskListFragment.setSelectedTaskId(null);
        }
        // Clearing the list first makes the reload start from empty. This is skipped while the
        // page or its list does not exist yet.
        if (myTasksFragment != null && myTasksFragment.getDataList() != null) {
            myTasksFragment.getDataList().clear();
            myTasksFragment.loadData();
        }
    }

    /**
     * SourceConfig's source wins, then missionFrom, then "task". For example, missionFrom "game"
     * with an empty SourceConfig source gives "game".
     */
    public final String getSource() {
        String source = "task";
        if (!TextUtils.isEmpty(missionFrom)) {
            source = missionFrom;
        }
        if (!TextUtils.isEmpty(SourceConfig.getSource())) {
            source = SourceConfig.getSource();
        }
        return source;
    }

    public final void trackTab(int position, String eventName) {
        Map<String, String> params = new HashMap<>();
        if (position == 0) {
            params.put("name", "task_list");
        } else if (position == 1) {
            params.put("name", "my_task");
        }
        params.put("content_type", "new_make_money");
        OWEventTracker.trackCommonEvent("task", "tab", eventName, getSource(), params);
    }

    public final void selectInitialTab() {
        Bundle arguments = getArguments();
        // Without arguments, or without the key, the pager stays on page 0.
        String channel = arguments == null ? "" : arguments.getString("selected_channel");
        if ("my_tasks".equals(channel)) {
            viewPager.setCurrentItem(1);
        }
    }

    /**
     * Maps tab ids to pages, building each page once and storing it in the outer fragment's fields
     * so the host can call into it. An unknown id gets a fresh empty Fragment.
     */
    public class TaskPagerAdapter extends TabPagerAdapter {

        public final String source;

        public TaskPagerAdapter(FragmentManager fm, List<TabItem> dataList, String source) {
            super(fm, dataList);
            this.source = source;
        }

        @NonNull
        @Override
        public Fragment getItem(int position) {
            TabItem tab = getTab(position);
            if (tab.getId().equals("tasks")) {
                if (taskListFragment == null) {
                    taskListFragment = TaskListFragment.newInstance(source, 0);
                    taskListFragment.setTabCallback(TaskFragment.this);
                }
                return taskListFragment;
            }
            if (tab.getId().equals("my_tasks")) {
                if (myTasksFragment == null) {
                    myTasksFragment = MyTasksFragment.newInstance(source, 1);
                    // The go-to-tasks action on my tasks switches the pager back to the task list
                    // page.
                    myTasksFragment.setOnGoTasksClickListener(() -> viewPager.setCurrentItem(0));
                    myTasksFragment.setHost(TaskFragment.this);
                }
                return myTasksFragment;
            }
            return new Fragment();
        }

    }

}
