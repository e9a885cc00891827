/*
 * Builds a task row in code rather than from a layout: a padded, vertically centred horizontal
 * line holding the title and the reward count. onBind fills both texts from a task, and
 * getAnchorView exposes the reward text for a tip to point at.
 */
package sow.holder;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brivatix.R;

import sow.ad.TaskListResponse;

/**
 * A task row: the task's title and its reward; the reward is the anchor of the "tomorrow" tip.
 */
public class TaskHolder extends BaseHolder {
    public final TextView titleView;
    public final TextView rewardView;

    public TaskHolder(Context context) {
        super(new LinearLayout(context));
        LinearLayout row = (LinearLayout) itemView;
        int padding = context.getResources().getDimensionPixelSize(R.dimen.san_common_dimens_10dp);
        row.setPadding(padding, padding, padding, padding);
        row.setGravity(Gravity.CENTER_VERTICAL);
        titleView = new TextView(context);
        rewardView = new TextView(context);
        // A width of 0 with weight 1 lets the title take all the space left over, so the reward
        // keeps its natural width at the right end.
        row.addView(titleView, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        row.addView(rewardView);
    }

    @Override
    public void onBind(Object item) {
        // Any item that is not a TaskListResponse.Task throws ClassCastException here.
        TaskListResponse.Task task = (TaskListResponse.Task) item;
        titleView.setText(task.getTitle());
        // For example, a reward count of 50 is shown as +50.
        rewardView.setText("+" + task.getRewardCount());
    }

    public View getAnchorView() {
        return rewardView;
    }
}
