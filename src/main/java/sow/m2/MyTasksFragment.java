/*
 * A tab page that shows the user's tasks and an empty-state button that sends the user to browse
 * tasks. It takes its data from an activity-scoped MyTasksViewModel. Resuming, becoming visible, a
 * manual refresh and a reward-dialog event all end in refreshData, which only asks the view model
 * to load. Loaded items then reach the page through the LiveData observer set up in onCreate,
 * which refreshes the list.
 */
package sow.m2;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;

import androidx.lifecycle.ViewModelProvider;

import com.brivatix.R;

import java.util.List;

import sow.ad.MyTasksViewModel;
import sow.event.EventBus;

public class MyTasksFragment extends BaseTabPage {

    public MyTasksViewModel tasksViewModel;

    public OnGoTasksClickListener listener;

    /**
     * The portal and tab go into the arguments bundle, so they are restored when the system
     * recreates the fragment.
     */
    public static MyTasksFragment newInstance(String portal, int tab) {
        Bundle args = new Bundle();
        args.putString("portal", portal);
        args.putInt("tasks_tab", tab);
        MyTasksFragment fragment = new MyTasksFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Scoping to the activity shares one view model instance with other fragments of the same
        // activity.
        tasksViewModel = new ViewModelProvider(getActivity()).get(MyTasksViewModel.class);
        if (tasksViewModel.getMyTasksLiveData() != null) {
            tasksViewModel.getMyTasksLiveData().observe(this, items -> {
                // Updates that arrive before the adapter exists are skipped, not queued.
                if (getAdapter() != null) {
                    refreshList(true, true, (List) items);
                }
            });
        }

        // Registered in onCreate and unregistered in onDestroy, so the bus holds this fragment
        // only while it is alive.
        EventBus.getInstance().register("LKEY_REWARD_DIALOG", this);
    }

    @Override
    @SuppressLint("NewApi")
    public void onResume() {
        super.onResume();
        // Reloads every time the page comes back to the foreground.
        onRefresh();
    }

    @Override
    public void onDestroy() {
        EventBus.getInstance().unregister("LKEY_REWARD_DIALOG", this);
        super.onDestroy();
    }

    @Override
    public int getLayoutId() {
        return R.layout.offerwall_my_tasks_empty_layout;
    }

    @Override
    public void initView(View parent) {
        super.initView(parent);
        View goTasksBtn = parent.findViewById(R.id.btn_go_tasks);
        goTasksBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The click does nothing until a listener has been set through
                // setOnGoTasksClickListener.
                if (listener != null) {
                    listener.onGoTasksClick();
                }
            }
        });
    }

    @Override
    public String getSpotId() {
        return "my_task";
    }

    @Override
    public boolean shouldPreload() {
        return false;
    }

    @Override
    public boolean needsFullRefresh() {
        return false;
    }

    @Override
    public void onVisible() {
        refreshData();
    }

    @Override
    public void onRefresh() {
        refreshData();
    }

    @Override
    public void onEvent(String key, Object arg) {
        super.onEvent(key, arg);
        if ("LKEY_REWARD_DIALOG".equals(key)) {
            // The base page's cached items are cleared before the reload, so the refreshed list is
            // not built from stale entries.
            cachedItems.clear();
            onRefresh();
        }
    }

    public void refreshData() {
        // The view model is assigned in onCreate; before that, this call does nothing.
        if (tasksViewModel != null) {
            tasksViewModel.loadMyTasks();
        }
    }

    public void setOnGoTasksClickListener(OnGoTasksClickListener listener) {
        this.listener = listener;
    }

    public interface OnGoTasksClickListener {
        void onGoTasksClick();
    }
}
