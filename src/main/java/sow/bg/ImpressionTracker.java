/*
 * Checks registered views on the main thread and reports which ones pass their visibility
 * thresholds. track stores one ViewInfo per view and posts a single check 100 ms later, and
 * isPosted keeps at most one check pending. The checker sorts every tracked view into a visible or
 * an invisible list through ViewVisibilityUtils, passes both lists to the callback, then empties
 * them. It does not repost itself, so another check only happens after refresh or track.
 */
package sow.bg;

import android.os.Handler;
import android.os.Looper;
import android.view.View;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @desc 广告曝光跟踪器
 */
public class ImpressionTracker {

    /**
     * True from the moment a check is posted until it runs or clear cancels it.
     */
    public boolean isPosted;

    /**
     * Keyed by the tracked view, so tracking the same view again updates its entry instead of
     * adding a second one.
     */
    public final HashMap<View, ViewInfo> viewInfos;

    public final ImpressionChecker checker;

    public final Handler handler;

    public Callback callback;

    public ImpressionTracker() {
        this.isPosted = false;
        this.viewInfos = new HashMap<>();
        this.checker = new ImpressionChecker();
        // Uses the main looper so view geometry is read on the UI thread.
        this.handler = new Handler(Looper.getMainLooper());
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    /**
     * @desc 注册广告并触发检查
     */
    public void track(@NonNull View view, int minPercent, float minAlpha) {
        track(view, view, minPercent, minAlpha);
    }

    /**
     * @desc 注册广告和容器, 并检查广告是否展示
     */
    public void track(@NonNull View rootView, View view, int minPercent, float minAlpha) {
        // An existing entry is reused, and its root view and thresholds are overwritten.
        ViewInfo viewInfo = viewInfos.get(view);
        if (viewInfo == null) {
            viewInfo = new ViewInfo();
        }
        viewInfo.rootView = rootView;
        viewInfo.view = view;
        viewInfo.minPercent = minPercent;
        viewInfo.minAlpha = minAlpha;
        viewInfos.put(view, viewInfo);

        scheduleCheck();
    }

    public void removeView(View view) {
        viewInfos.remove(view);
    }

    /** Stops tracking every view; a pending check is dropped. */
    public void clear() {
        viewInfos.clear();
        handler.removeCallbacks(checker);
        isPosted = false;
    }

    public void destroy() {
        // Unlike clear, this also drops the callback, so later checks report to no one until
        // setCallback is called again.
        clear();
        callback = null;
    }

    public void refresh() {
        if (!viewInfos.isEmpty()) {
            scheduleCheck();
        }
    }

    /**
     * Calls that arrive while a check is pending are ignored. For example, three track calls
     * within 100 ms lead to only one check.
     */
    public final void scheduleCheck() {
        if (isPosted) {
            return;
        }

        this.isPosted = true;
        handler.postDelayed(checker, 100);
    }

    public static class ViewInfo {
        public View rootView;
        public View view;
        public int minPercent;
        public float minAlpha;
    }

    public class ImpressionChecker implements Runnable {
        public final ImpressionTracker tracker;

        public final List<View> visibleViews;
        public final List<View> invisibleViews;

        public ImpressionChecker() {
            tracker = ImpressionTracker.this;

            visibleViews = new ArrayList<>();
            invisibleViews = new ArrayList<>();
        }

        @Override
        public void run() {
            // Reset first so that the callback can call refresh or track to schedule the next
            // check.
            tracker.isPosted = false;

            for (Map.Entry<View, ViewInfo> entry : tracker.viewInfos.entrySet()) {
                ViewInfo viewInfo = entry.getValue();

                View rootView = viewInfo.rootView;
                View view = viewInfo.view;
                boolean isVisible = ViewVisibilityUtils.isViewVisible(rootView, view,
                        viewInfo.minPercent, viewInfo.minAlpha);

                if (isVisible) {
                    visibleViews.add(view);
                } else {
                    invisibleViews.add(view);
                }
            }

            // Both lists are reused across runs and emptied right after this call, so a callback
            // that keeps them must copy them.
            if (callback != null) {
                callback.onImpressed(visibleViews, invisibleViews);
            }

            visibleViews.clear();
            invisibleViews.clear();
        }
    }


    public interface Callback {
        void onImpressed(List<View> visibleViews, List<View> invisibleViews);
    }
}
