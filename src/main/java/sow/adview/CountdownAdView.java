/*
 * A FrameLayout holding one TextView. onCountdownTick writes the remaining whole seconds into it.
 */
package sow.adview;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * A box that shows the seconds left of an ad's countdown; TickCountDownTimer drives it and hides
 * it when the time is up.
 */
public class CountdownAdView extends FrameLayout {
    public final TextView countdownText;

    public CountdownAdView(Context context) {
        super(context);
        countdownText = new TextView(context);
        addView(countdownText);
    }

    public void onCountdownTick(long millisUntilFinished) {
        // Rounds up so a partial second still counts: 1500 ms shows 2, 1000 ms and 1 ms both show
        // 1, and 0 ms shows 0.
        countdownText.setText(String.valueOf((millisUntilFinished + 999) / 1000));
    }

    public static View getCountdownText(CountdownAdView view) {
        return view.countdownText;
    }

    /**
     * Returns the view itself, since the view is its own container.
     */
    public static View getCountdownContainer(CountdownAdView view) {
        return view;
    }
}
