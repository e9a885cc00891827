/*
 * Shows tasks with a single row type: every position reports 3000 and gets a new TaskHolder built
 * from the parent's context, and BaseListAdapter binds each task.
 */
package sow.adapter;

import android.view.ViewGroup;

import androidx.annotation.NonNull;

import sow.ad.TaskListResponse;
import sow.holder.BaseHolder;
import sow.holder.TaskHolder;

/**
 * Task rows (view type 3000).
 */
public class TaskAdapter extends BaseListAdapter<TaskListResponse.Task> {

    public static final int TYPE_TASK = 3000;

    @Override
    public int getItemViewType(int position) {
        return TYPE_TASK;
    }

    @NonNull
    @Override
    public BaseHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new TaskHolder(parent.getContext());
    }
}
