/*
 * Runs a countdown for a CountdownAdView. Each tick hands the remaining milliseconds to the view's
 * onCountdownTick through a UI-thread task, and finishing hides the countdown text and its
 * container.
 */
package sow.adview;

import android.os.CountDownTimer;
import android.view.View;

import com.brivatix.ads.Task;
import com.brivatix.ads.TaskHelper;

public class TickCountDownTimer extends CountDownTimer {

    public final CountdownAdView target;

    public TickCountDownTimer(CountdownAdView target, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.target = target;
    }

    @Override
    public void onTick(final long millisUntilFinished) {
        // The view update is not run here directly; it is wrapped in a UICallBackTask and given to
        // TaskHelper to run on the UI thread.
        TaskHelper.getInstance().run(new Task.UICallBackTask() {
            @Override
            public void callBackOnUIThread() {
                target.onCountdownTick(millisUntilFinished);
            }
        });
    }

    @Override
    public void onFinish() {
        // The text is removed from layout (GONE), while the container stays INVISIBLE and keeps
        // its space.
        CountdownAdView.getCountdownText(target).setVisibility(View.GONE);
        CountdownAdView.getCountdownContainer(target).setVisibility(View.INVISIBLE);
    }
}
