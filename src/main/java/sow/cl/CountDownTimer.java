package sow.cl;

import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;

import androidx.annotation.NonNull;

/**
 * 倒计时器
 * <p>
 * 支持取消已经开始的倒计时，并可在倒计时后重新开始该定时器
 * </p>
 */
public abstract class CountDownTimer {


    /**
     * The interval in millis that the user receives callbacks
     */
    public final long countdownInterval;


    /**
     * boolean representing if the timer was cancelled
     */
    public boolean cancelled = false;

    public long stopTimeInMillis;
    /**
     * The handler binds to the looper of the thread constructing the timer, and all callbacks run
     * on that thread.
     */
    public final Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(@NonNull Message msg) {

            // If onTick calls cancel, a message is still posted after removeMessages; this flag
            // stops it.
            if (cancelled) {
                return true;
            }

            // elapsedRealtime is monotonic, so wall-clock changes do not shift the deadline.
            final long millisLeft = stopTimeInMillis - SystemClock.elapsedRealtime();

            if (millisLeft <= 0) {
                onFinish();
            } else {
                // The time is taken before onTick so its runtime is subtracted: interval 1000 and
                // onTick 300 ms gives delay 700.
                long lastTickStart = SystemClock.elapsedRealtime();
                onTick(millisLeft);

                // take into account user's onTick taking time to execute
                long delay = lastTickStart + countdownInterval - SystemClock.elapsedRealtime();

                // special case: user's onTick took more than interval to
                // complete, skip to next interval

                if (millisLeft < countdownInterval) {
                    // no tick, just delay until done
                    handler.sendMessageDelayed(handler.obtainMessage(MSG), millisLeft);
                    return true;
                }
                while (delay < 0) delay += countdownInterval;
                handler.sendMessageDelayed(handler.obtainMessage(MSG), delay);
            }
            return true;
        }
    });
    /**
     * @param millisInFuture    The number of millis in the future from the call
     *                          to {@link #start()} until the countdown is done and {@link #onFinish()}
     *                          is called.
     * @param countDownInterval The interval along the way to receive
     *                          {@link #onTick(long)} callbacks.
     */
    public CountDownTimer(long millisInFuture, long countDownInterval) {
        this.millisInFuture = millisInFuture;
        this.countdownInterval = countDownInterval;
    }

    public final long millisInFuture;

    /**
     * Cancel the countdown.
     */
    public synchronized final void cancel() {
        // Removes pending messages; the flag covers one that is already being handled.
        cancelled = true;
        handler.removeMessages(MSG);
    }

    /**
     * Start the countdown.
     */
    public synchronized final CountDownTimer start() {
        // Resetting the flag lets a cancelled timer restart. A non-positive duration calls
        // onFinish synchronously, with no ticks.
        cancelled = false;
        if (millisInFuture <= 0) {
            onFinish();
            return this;
        }
        stopTimeInMillis = SystemClock.elapsedRealtime() + millisInFuture;
        // The first message is sent immediately, so the first onTick gets nearly the full
        // duration.
        handler.sendMessage(handler.obtainMessage(MSG));
        return this;
    }


    /**
     * Callback fired on regular interval.
     *
     * @param millisUntilFinished The amount of time until finished.
     */
    public abstract void onTick(long millisUntilFinished);

    /**
     * Callback fired when the time is up.
     */
    public abstract void onFinish();


    private static final int MSG = 1;

}
