/*
 * setData must run before progress arrives. It reads the format and the reward seconds and sets
 * the first visibility of the countdown and the close button. Each progress update then rewrites
 * the countdown text until the skip time passes, when the countdown hides and close shows.
 * onVideoEnd does the same and stops further countdown updates. canSkip and isSkipTimeReached
 * answer from the last progress stored.
 */
package com.brivatix.video.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brivatix.R;
import com.brivatix.ads.AdFormat;

import sow.ad.AdData;
import sow.ad.ProductData;

/**
 * The countdown and close button over a full-screen video. The skip time is the ad's reward time:
 * until the video reaches it the countdown runs ("Reward in" or "Skip in"); a rewarded video shows
 * its close button from the start (closing early asks first), any other only once it may be
 * skipped.
 */
public class SkipOffView extends LinearLayout {
    public TextView countdownText;
    public View closeButton;
    public boolean rewarded;
    /**
     * Reward seconds in ms. It is 0 when the ad has no product data, which means no countdown and
     * an immediate close button.
     */
    public int skipMillis;
    public int progress;
    public int status;
    public boolean ended;

    public SkipOffView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.san_skip_off_view, this);
        countdownText = findViewById(R.id.tv_skip_countdown);
        closeButton = findViewById(R.id.iv_skip_close);
    }

    public void setCloseClickListener(OnClickListener listener) {
        closeButton.setOnClickListener(listener);
    }

    public void setData(AdData adData, AdFormat adFormat) {
        rewarded = adFormat == AdFormat.REWARDED_AD;
        ProductData productData = adData.getProductData();
        skipMillis = productData == null ? 0 : productData.getRewardSeconds() * 1000;
        closeButton.setVisibility(rewarded || skipMillis <= 0 ? VISIBLE : GONE);
        countdownText.setVisibility(skipMillis > 0 ? VISIBLE : GONE);
    }

    public boolean isSkipTimeReached() {
        // False once the video has ended, so the reached moment is reported only while the video
        // plays.
        return !ended && skipMillis > 0 && progress >= skipMillis;
    }

    public boolean canSkip() {
        return rewarded || skipMillis <= 0 || progress >= skipMillis;
    }

    public void updateStatus(int status) {
        this.status = status;
    }

    public void updateProgress(int progress, int duration) {
        this.progress = progress;
        if (ended || skipMillis <= 0) {
            return;
        }
        // The countdown ends at the skip time or at the video's end, whichever comes first; a
        // duration of 0 or less is ignored. Example: skip 5000 ms, duration 30000 and progress
        // 2300 leave 2700 ms, which rounds up to 3 seconds.
        int left = Math.min(skipMillis, duration > 0 ? duration : skipMillis) - progress;
        if (left > 0) {
            String seconds = String.valueOf((left + 999) / 1000);
            countdownText.setText(getContext().getString(rewarded ? R.string.san_countdown_rewarded
                    : R.string.san_countdown_skip, seconds));
        } else {
            countdownText.setVisibility(GONE);
            closeButton.setVisibility(VISIBLE);
        }
    }

    public void onVideoEnd() {
        ended = true;
        countdownText.setVisibility(GONE);
        closeButton.setVisibility(View.VISIBLE);
    }
}
