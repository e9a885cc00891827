/*
 * A plain Dialog whose two buttons run Runnables supplied through chained setters; run skips any
 * listener that is null.
 */
package sow.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.TextView;

import com.brivatix.R;

/**
 * Asks before a rewarded video is closed early: confirming closes it and gives up the reward,
 * cancelling goes back to the video.
 */
public class RewardCloseDialog extends Dialog {
    public Runnable confirmListener;
    public Runnable cancelListener;

    public RewardCloseDialog(Context context) {
        super(context);
    }

    public RewardCloseDialog setConfirmListener(Runnable listener) {
        this.confirmListener = listener;
        return this;
    }

    public RewardCloseDialog setCancelListener(Runnable listener) {
        this.cancelListener = listener;
        return this;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The views are looked up after setContentView, so both buttons exist by the time their
        // listeners are attached.
        setContentView(R.layout.san_reward_close_dialog);
        TextView confirm = findViewById(R.id.tv_close_confirm);
        TextView cancel = findViewById(R.id.tv_close_cancel);
        // Unlike cancel, confirm does not dismiss the dialog itself; it only runs the confirm
        // listener.
        confirm.setOnClickListener(v -> run(confirmListener));
        cancel.setOnClickListener(v -> {
            // Uses dismiss rather than cancel, so the cancel listener runs here exactly once and
            // not a second time through the cancel() override.
            dismiss();
            run(cancelListener);
        });
    }

    @Override
    public void cancel() {
        // A back press or an outside tap goes through cancel, so the cancel listener runs in those
        // cases too.
        super.cancel();
        run(cancelListener);
    }

    public static void run(Runnable listener) {
        if (listener != null) {
            listener.run();
        }
    }
}
