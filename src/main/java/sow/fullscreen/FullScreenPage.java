/*
 * Base for full-screen ad pages: init stores the ad data and callback and builds a click trigger,
 * subclasses inflate their view in createView, and the fit methods turn a design size into
 * pageSize for layout. initTrigger builds either webActionTrigger or actionTrigger, chosen by
 * whether the ad data is a web action, so only the matching trigger method does any work.
 * ActionTrigger reports back through a main-looper Handler that turns message 4 into the
 * callback's onAdClicked. init must come before createView, since SingleImagePage reads adData
 * there.
 */
package sow.fullscreen;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Point;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.annotation.Nullable;

import com.brivatix.R;
import com.brivatix.ads.AdFormat;

import sow.action.ActionTrigger;
import sdk.fullscreen.FullScreenCallback;
import sow.action.WebActionTrigger;
import sow.ad.AdData;
import sow.log.Logger;
import sow.data.AdDataUtils;
import sow.display.StatusBarHeight;

public abstract class FullScreenPage {
    public AdData adData;
    /**
     * Set through setAdFormat; SingleImagePage reads it to pick the countdown wording.
     */
    public AdFormat adFormat;
    public ActionTrigger actionTrigger;
    public FullScreenCallback callback;
    public CloseListener closeListener;
    public WebActionTrigger webActionTrigger;
    /**
     * Null until fitToWidth or fitToScreen runs; until then getPageSize falls back to an empty
     * point.
     */
    public Point pageSize;

    public void setAdFormat(AdFormat adFormat) {
        this.adFormat = adFormat;
    }

    public void init(AdData adData, FullScreenCallback callback) {
        this.adData = adData;
        this.callback = callback;
        initTrigger(AdDataUtils.isWebAction(adData));
    }

    public abstract View createView(Context context);

    /**
     * Design size whose y to x ratio fitToWidth keeps; SingleImagePage returns 720 by 1067.
     */
    public abstract Point calcSize(int sourceType);

    public abstract void showCountdown(String initTime);

    public abstract void updateCountdown(String time);

    public abstract void showCloseButton();

    public void setCloseListener(CloseListener listener) {
        this.closeListener = listener;
    }

    public abstract void clearImage();

    public boolean isTransparent() {
        return false;
    }

    public interface CloseListener {
        void onClose();
    }

    @Nullable
    public FullScreenCallback getCallback() {
        return callback;
    }

    public AdData getAdData() {
        return adData;
    }

    public void applyTopMargin(View contentView) {
        View topMarginView = contentView.findViewById(R.id.top_margin);
        if (topMarginView != null) {
            ViewGroup.LayoutParams params = topMarginView.getLayoutParams();
            // The spacer takes the status bar height so content starts below it; layouts without
            // top_margin are left as they are.
            params.height = StatusBarHeight.getStatusBarHeight(contentView.getContext());
            topMarginView.setLayoutParams(params);
        }
    }

    public void fitToWidth(Context context, int sourceType) {
        Point designSize = calcSize(sourceType);
        // Example: a 720 by 1067 design on a 1080-pixel-wide screen gives a ratio of about 1.482
        // and a page of 1080 by 1600, the cast truncating about 1600.5.
        float ratio = (float) designSize.y / designSize.x;
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        pageSize = new Point(windowManager.getDefaultDisplay().getWidth(), (int) (windowManager.getDefaultDisplay().getWidth() * ratio));
    }

    // scales the page to fit inside the screen, keeping its aspect ratio
    public void fitToScreen(Context context, int h, int w) {
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        int screenWidth = windowManager.getDefaultDisplay().getWidth();
        int screenHeight = windowManager.getDefaultDisplay().getHeight();
        // Note that h comes before w. Example: a 1080 by 1920 screen with h 1067 and w 720 gives
        // wr 1.5 and hr about 1.8, so the page is 1080 by 1600; equal ratios take the else branch.
        float wr = (float) screenWidth / (float) w;
        float hr = (float) screenHeight / (float) h;
        if (wr < hr) {
            pageSize = new Point(screenWidth, Math.min((int) ((float) h * wr), screenHeight));
        } else {
            pageSize = new Point(Math.min((int) ((float) w * hr), screenWidth), screenHeight);
        }
    }

    public Point getPageSize() {
        if (pageSize != null) {
            return pageSize;
        }
        Logger.w("Mads.BaseFullScreen", "Point adSize not initialization");
        return new Point();
    }

    public int getOrientation(Context context) {
        // Landscape maps to 0, and portrait or any other orientation maps to 1.
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE ? 0 : 1;
    }

    public void triggerAction(Context context) {
        if (actionTrigger != null) {
            actionTrigger.performClick(context.getApplicationContext(), null);
        } else {
            // When the ad data is a web action, actionTrigger stays null, and the click is logged
            // as an error instead of thrown.
            Logger.e("Mads.BaseFullScreen", new Exception("ActionTrigger is NUll!!!"));
        }
    }

    public void triggerAction(Context context, String clickAction) {
        if (actionTrigger != null) {
            actionTrigger.performClick(context.getApplicationContext(), null, clickAction);
        } else {
            Logger.e("Mads.BaseFullScreen", new Exception("ActionTrigger is NUll!!!"));
        }
    }

    public void triggerWebAction(Context context, String clickAction) {
        if (webActionTrigger != null) {
            webActionTrigger.handleClick(context.getApplicationContext(), clickAction);
        } else {
            Logger.e("Mads.BaseFullScreen", new Exception("WebActionTrigger is NUll!!!"));
        }
    }

    public void triggerAction(Context context, String action, int unitId) {
        // Unlike the other overloads, this one skips logging when actionTrigger is null.
        if (actionTrigger != null) {
            actionTrigger.performClick(context.getApplicationContext(), action, unitId);
        }
    }

    public final void initTrigger(boolean isWebAction) {
        if (isWebAction) {
            webActionTrigger = new WebActionTrigger(adData);
        } else {
            // Binding the Handler to the main looper makes onAdClicked run on the UI thread
            // whichever thread ActionTrigger posts from.
            actionTrigger = new ActionTrigger(adData, new Handler(Looper.getMainLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    // callback may be null when init received none, and then every message is
                    // dropped.
                    if (getCallback() == null) {
                        return;
                    }
                    if (msg.what == 4) {
                        Logger.d("Mads.BaseFullScreen", "#Handler ad click, placement_id = " + adData.getPlacementId());
                        getCallback().onAdClicked();
                    }
                }
            });
        }
    }
}
