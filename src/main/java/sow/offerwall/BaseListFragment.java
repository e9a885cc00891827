/*
 * Supplies the list machinery shared by task hub pages. It builds a RecyclerView around the
 * subclass's adapter, loads the CPI task list from the game API through a DataLoader, and passes
 * valid results to the subclass's onLoaded. A failed load sets loadError, so a later resume or
 * visibility change fetches again; a non-null result clears the flag through a ClearErrorTask run
 * by TaskHelper. A package receiver, registered for the fragment's whole life, rebinds the rows
 * when an app is installed or replaced.
 */
package sow.offerwall;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brivatix.R;
import com.brivatix.ads.TaskHelper;

import sow.ad.TaskListResponse;
import sow.adapter.BaseListAdapter;
import sow.game.DataLoader;
import sow.game.GameHttpHelper;
import sow.game.LoadTask;
import sow.holder.BaseHolder;
import sow.log.Logger;
import sow.m2.ClearErrorTask;
import sow.m2.PackageReceiver;
import sow.m2.ReloadErrorTask;
import sow.task.BaseTaskFragment;
import sow.task.TaskType;
import sow.ui.ToastHelper;

/**
 * A task hub page that lists tasks: loads the CPI tasks from the game API in the background
 * through a DataLoader, hands them to onLoaded, and passes row binds and taps to the subclass.
 */
public abstract class BaseListFragment extends BaseTaskFragment implements LoadTask.LoadCallback<Object>,
        BaseListAdapter.ItemListener {

    public RecyclerView listView;
    public BaseListAdapter adapter;
    /**
     * Created with the fragment and given this as its callback, so the load and onLoaded methods
     * below run through it; onDestroy stops all its pending work.
     */
    public final DataLoader<Object> dataLoader = new DataLoader<>(null, this);
    /**
     * Set only by onLoadError, cleared by clearError, and read by onResume and reloadError.
     */
    public boolean loadError;
    public PackageReceiver packageReceiver;

    /**
     * What the list does on the main thread after a load and when an app gets installed.
     */
    public interface TaskCallback {
        void clearError();

        void reloadError();

        void onPackageInstalled(String packageName, long time);
    }

    public final TaskCallback taskCallback = new TaskCallback() {
        @Override
        public void clearError() {
            loadError = false;
        }

        @Override
        public void reloadError() {
            // Reloads only while the last load failed and the fragment is attached, so a reload
            // that runs after detach does nothing.
            if (loadError && isAdded()) {
                refresh(null);
            }
        }

        /**
         * A task's state follows its app's install state, so the rows bind again.
         */
        @Override
        public void onPackageInstalled(String packageName, long time) {
            if (adapter != null) {
                // Rebinds every row rather than one, since nothing here maps the installed package
                // to a row.
                adapter.notifyDataSetChanged();
            }
        }
    };

    public static TaskCallback getTaskCallback(BaseListFragment fragment) {
        return fragment.taskCallback;
    }

    public abstract int getLayoutId();

    public abstract BaseListAdapter createAdapter();

    public abstract String getPageTitle();

    public abstract boolean isDataValid(Object data);

    public abstract void onLoaded(BaseListAdapter last, Object data, boolean isLoadMore, boolean connectionError);

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(getLayoutId(), container, false);
        listView = view.findViewById(R.id.list_view);
        listView.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = createAdapter();
        // The listener is set before the adapter is attached, so bind callbacks reach this
        // fragment from the first bind.
        adapter.setItemListener(this);
        listView.setAdapter(adapter);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Every newly created view starts a load, so a fragment whose view is recreated fetches
        // the list again.
        refresh(null);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered in onCreate and removed in onDestroy, so the receiver lives as long as the
        // fragment, not its view. ACTION_PACKAGE_REPLACED adds app updates, and the "package" data
        // scheme is needed because these broadcasts carry a package URI.
        packageReceiver = new PackageReceiver(this);
        IntentFilter filter = new IntentFilter(Intent.ACTION_PACKAGE_ADDED);
        filter.addAction(Intent.ACTION_PACKAGE_REPLACED);
        filter.addDataScheme("package");
        requireContext().registerReceiver(packageReceiver, filter);
    }

    /**
     * Coming back to a list whose last load failed loads it again.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (loadError) {
            TaskHelper.getInstance().run(new ReloadErrorTask(this));
        }
    }

    @Override
    public void onDestroy() {
        // Pending loads stop first. The receiver registered in onCreate is then removed;
        // unregistering a receiver that was never registered would throw.
        dataLoader.stopAll();
        requireContext().unregisterReceiver(packageReceiver);
        super.onDestroy();
    }

    /**
     * Loads the list again; the tag is handed to load.
     */
    public void refresh(Object tag) {
        // A null tag stays null instead of becoming "null"; any other tag is passed in its string
        // form, e.g. 3 becomes "3".
        dataLoader.load(null, tag == null ? null : String.valueOf(tag));
    }

    public BaseListAdapter getAdapter() {
        return adapter;
    }

    public void onVisibilityChanged(boolean isVisible) {
        // Refreshes each time the page becomes visible while attached, so the list is fetched
        // again on every return to it.
        if (isVisible && isAdded()) {
            refresh(null);
        }
    }

    /**
     * Rows bind again, so shows are counted for the tab now on screen.
     */
    @Override
    public void onSelected() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public boolean needCallback() {
        return isAdded();
    }

    @Override
    public Object load(String tag) throws Exception {
        // The tag is not used: every load asks for the CPI task type, and a null response yields a
        // null result rather than an error.
        TaskListResponse response = GameHttpHelper.getGameTaskItemModel(TaskType.CPI_TASK.getType());
        return response == null ? null : response.getData().getTasks();
    }

    @Override
    public void onLoaded(boolean noTag, Object result) {
        // Data failing isDataValid is not handed on, yet a non-null result still clears the error
        // flag, and the page finishes either way.
        if (isDataValid(result)) {
            onLoaded(adapter, result, false, false);
        }
        if (result != null) {
            TaskHelper.getInstance().run(new ClearErrorTask(this));
        }
        onPageFinished();
    }

    @Override
    public void onLoadError(boolean noTag, Throwable e) {
        Logger.e("BaseListFragment", "load failed: " + e);
        loadError = true;
        ToastHelper.show(R.string.network_connect_failure, 0);
        // The subclass still receives onLoaded, with null data and connectionError true, so it can
        // show its error state.
        onLoaded(adapter, null, false, true);
    }

    /**
     * Empty hooks for subclasses to override; onItemClick and onBindHolder are the adapter's item
     * listener callbacks.
     */
    @Override
    public void onItemClick(BaseHolder holder, int position, Object value, int viewType) {
    }

    @Override
    public void onBindHolder(BaseHolder holder, int viewType) {
    }

    public void onHolderEvent(BaseHolder holder, int viewType) {
    }

    /**
     * Called after every completed load, valid or not, but not after a failed one.
     */
    public void onPageFinished() {
    }
}
