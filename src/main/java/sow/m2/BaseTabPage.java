/*
 * Base fragment that builds its view in code: a FrameLayout holding a RecyclerView with a
 * TaskAdapter, and above it the subclass's layout as the empty view. Subclasses supply data
 * through refreshList, which updates cachedItems, can push it to the adapter, and switches
 * visibility between the list and the empty view. onRefresh is the single load entry point,
 * reached from onCreateView when shouldPreload is true and from loadData; onSelected leads to
 * onVisible.
 */
package sow.m2;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import sow.adapter.TaskAdapter;
import sow.event.EventListener;
import sow.host.TaskTabHost;
import sow.task.BaseTaskFragment;

/**
 * A task hub page that shows a list of tasks, or its own layout (getLayoutId) while the list is
 * empty, and listens to the event bus.
 */
public abstract class BaseTabPage extends BaseTaskFragment implements EventListener {

    /**
     * Owned by this page and kept across refreshes; refreshList hands it to the adapter on each
     * notifying call.
     */
    public final List<Object> cachedItems = new ArrayList<>();
    public RecyclerView listView;
    public View emptyView;
    public TaskAdapter adapter;
    public TaskTabHost host;

    public abstract int getLayoutId();

    public abstract String getSpotId();

    /**
     * Load as soon as the view exists, before the page is first shown.
     */
    public abstract boolean shouldPreload();

    /**
     * Each refresh replaces all the items shown.
     */
    public abstract boolean needsFullRefresh();

    public abstract void onVisible();

    public abstract void onRefresh();

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        FrameLayout root = new FrameLayout(inflater.getContext());
        listView = new RecyclerView(inflater.getContext());
        listView.setLayoutManager(new LinearLayoutManager(inflater.getContext()));
        adapter = new TaskAdapter();
        listView.setAdapter(adapter);
        // Inflated without attaching and added after the list, so it is drawn above the list
        // inside the FrameLayout.
        emptyView = inflater.inflate(getLayoutId(), root, false);
        root.addView(listView);
        root.addView(emptyView);
        // initView runs before any preload, so the list starts hidden. A preload that calls
        // refreshList right away then sets the final visibility.
        initView(root);
        if (shouldPreload()) {
            onRefresh();
        }
        return root;
    }

    public void initView(View parent) {
        listView.setVisibility(View.GONE);
    }

    public void setHost(TaskTabHost host) {
        this.host = host;
    }

    @Override
    public void onSelected() {
        onVisible();
    }

    @Override
    public void onEvent(String key, Object arg) {
    }

    public TaskAdapter getAdapter() {
        return adapter;
    }

    public List<Object> getDataList() {
        return cachedItems;
    }

    public void loadData() {
        onRefresh();
    }

    /**
     * Shows the items, after the ones shown unless clear or needsFullRefresh says otherwise; the
     * page's own layout shows while there are none.
     */
    public void refreshList(boolean clear, boolean notify, List items) {
        // needsFullRefresh forces replacement even when the caller asks to append. For example, 3
        // items shown plus 2 new gives 5 when appending and 2 when replacing.
        if (clear || needsFullRefresh()) {
            cachedItems.clear();
        }
        if (items != null) {
            cachedItems.addAll(items);
        }
        // With notify false, the cached list and the visibility still change, but the adapter
        // keeps its old data until a later notifying call.
        if (notify) {
            adapter.setData((List) cachedItems, false);
        }
        // Requires onCreateView to have run, since listView and emptyView are created there.
        listView.setVisibility(cachedItems.isEmpty() ? View.GONE : View.VISIBLE);
        emptyView.setVisibility(cachedItems.isEmpty() ? View.VISIBLE : View.GONE);
    }
}
