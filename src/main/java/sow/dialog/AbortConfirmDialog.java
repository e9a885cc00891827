/*
 * Builds the abort-confirm dialog on BaseTaskDialog. initView finds the views and makes this the
 * listener for the close and confirm buttons; bindData fills the views from taskInfo; onClick
 * reports through the task's listener and setResult, then closes.
 */
package sow.dialog;

import android.view.View;
import android.widget.TextView;

import com.brivatix.R;

/**
 * Shown after the user closes the abort-task dialog without going on: confirms that the task is
 * given up. OK hands the task's status to its action listener and closes as cancelled; the close
 * button only closes.
 */
public class AbortConfirmDialog extends BaseTaskDialog {

    public static AbortConfirmDialog newInstance() {
        return new AbortConfirmDialog();
    }

    @Override
    public int getLayoutId() {
        return R.layout.offerwall_cpi_abort_task_dialog;
    }

    public TextView coinView;
    public TextView titleView;
    public TextView tipView;
    public TextView confirmView;

    @Override
    public void initView(View view) {
        coinView = view.findViewById(R.id.tv_coin);
        titleView = view.findViewById(R.id.tv_title);
        tipView = view.findViewById(R.id.tv_tip);
        confirmView = view.findViewById(R.id.tv_confirm);
        view.findViewById(R.id.iv_close).setOnClickListener(this);
        confirmView.setOnClickListener(this);
        // The layout's web banner is always hidden in this dialog.
        view.findViewById(R.id.web_banner_view).setVisibility(View.GONE);
    }

    @Override
    public void bindData() {
        // Without taskInfo the views keep the layout's own text.
        if (taskInfo == null) {
            return;
        }
        // coins is a String, so setText shows it as is rather than treating it as a resource id.
        coinView.setText(taskInfo.coins);
        titleView.setText(taskInfo.title);
        tipView.setText(R.string.offerwall_cpi_task_abort_tip);
        confirmView.setText(R.string.common_operate_ok);
    }

    @Override
    public void onClick(View view) {
        // Only the confirm button reports; the close icon skips this block and only reaches
        // dismissDialog.
        if (view.getId() == R.id.tv_confirm && taskInfo != null) {
            if (taskInfo.actionListener != null) {
                taskInfo.actionListener.onAction(view, taskInfo.status);
            }
            // An error type of -3 makes setResult skip ResultReporter but still call the params'
            // callback with (0, -3), provided params and adMeta are set.
            setResult(0, -3);
        }
        dismissDialog();
    }
}
