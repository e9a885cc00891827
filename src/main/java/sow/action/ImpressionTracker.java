package sow.action;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import sow.bg.ImpressionConfig;
import sow.u.ViewBinder;

/**
 * Records an impression once per target, after its view has met the target's visibility
 * percentage and time thresholds (and the cloud config's minimum alpha). A recorded target is
 * never tracked again.
 */
public class ImpressionTracker {


    /**
     * {@link View}s that are being actively tracked.
     */
    @NonNull
    public final Map<View, ViewBinder> visibleViews;

    /**
     * Views that didn't match the visibility requirements in a certain iteration. This map is used to
     * implement a time threshold on the visibility check.
     */
    @NonNull
    public final Map<View, TimedValue<ViewBinder>> pendingViews;

    /**
     * Inner worker that forwards visibility state changes among tracked {@link View}s.
     */
    @NonNull
    public final sow.bg.ImpressionTracker tracker;

    @Nullable
    public sow.bg.ImpressionTracker.Callback listener;

    /**
     * Handler triggered periodically by {@link #checkRunnable} while there are pending views.
     */
    @NonNull
    public final Handler handler;

    /**
     * Runnable that checks on pending views to see if they match the criteria for having met the
     * visibility percentage and duration requirements.
     */
    @NonNull
    public final VisibilityCheckRunnable checkRunnable;

    public ImpressionTracker(@NonNull Context context) {
        // Weak keys let views be garbage-collected even if untrackView is never called. The
        // handler runs on the main looper, so checks touch views on the UI thread.
        this(new WeakHashMap<View, ViewBinder>(),
                new WeakHashMap<View, TimedValue<ViewBinder>>(),
                new sow.bg.ImpressionTracker(),
                new Handler(Looper.getMainLooper()));
    }

    public ImpressionTracker(@NonNull final Map<View, ViewBinder> visibleViews,
              @NonNull final Map<View, TimedValue<ViewBinder>> pendingViews,
              @NonNull final sow.bg.ImpressionTracker tracker,
              @NonNull final Handler handler) {
        this.visibleViews = visibleViews;
        this.pendingViews = pendingViews;

        this.tracker = tracker;
        this.listener = new sow.bg.ImpressionTracker.Callback() {


            @Override
            public void onImpressed(@NonNull List<View> newVisibleViews,
                                        @NonNull List<View> newInvisibleViews) {
                for (final View view : newVisibleViews) {
                    final ViewBinder currentConfig = visibleViews.get(view);
                    /*
                     * New visible views are handled as follows:
                     * - If there is no target associated with the view, stop tracking it (most likely it has been
                     * removed but the component didn't stop tracking the view).
                     * - If the view is being tracked and its target remains the same, ignore the event as it's
                     * probably being notified because its visibility timer has been postponed.
                     * - In any other case, track the view and reset any timers associated with it (since its
                     * target has invalidated its previous state).
                     */
                    if (currentConfig == null) {
                        untrackView(view);
                    } else {
                        final TimedValue<ViewBinder> pendingView = pendingViews.get(view);
                        // Keeping the existing entry for the same target preserves its timestamp,
                        // so repeated visibility events do not restart the time count.
                        if (pendingView == null || !currentConfig.equals(pendingView.value)) {
                            pendingViews.put(view, new TimedValue<>(currentConfig));
                        }
                    }
                }

                for (final View view : newInvisibleViews) {
                    // A view that goes invisible loses its pending entry, so its time count starts
                    // over when it becomes visible again.
                    pendingViews.remove(view);
                }

                scheduleCheck();
            }
        };

        this.tracker.setCallback(listener);
        this.handler = handler;
        this.checkRunnable = new VisibilityCheckRunnable();
    }

    public static Map getVisibleViews(ImpressionTracker tracker) {
        return tracker.visibleViews;
    }

    public static Map getPendingViews(ImpressionTracker tracker) {
        return tracker.pendingViews;
    }

    /**
     * Starts tracking a {@link View} for its visibility state according to the provided {@link
     * ViewBinder}.
     * @param view View that will be tracked.
     * @param value Target associated with the {@link View}.
     */
    public void trackView(final View view, @NonNull final ViewBinder value) {
        // This is an identity check. Passing the same target object again is a no-op, while an
        // equal but distinct object re-tracks the view and drops its pending entry.
        if (visibleViews.get(view) == value) {
            return;
        }

        // Untracking first clears any earlier target and pending time for this view. If the new
        // target is already recorded, the view is left untracked.
        untrackView(view);
        if (value.isRecorded()) {
            return;
        }

        visibleViews.put(view, value);
        tracker.track(view,
                value.getMinPercentageViewed(),
                ImpressionConfig.getMinAlpha());
    }

    /**
     * Stops tracking a {@link View}.
     *
     * @param view View to stop tracking.
     */
    public void untrackView(final View view) {
        visibleViews.remove(view);
        removePending(view);
        tracker.removeView(view);
    }

    /**
     * Removes all tracked {@link View}.
     */
    public void clearAll() {
        visibleViews.clear();
        pendingViews.clear();
        tracker.clear();
        handler.removeMessages(0);
    }


    /**
     * Clears all tracked views, then clears and nullifies all other references.
     */
    public void destroy() {
        clearAll();
        tracker.destroy();
        listener = null;
    }

    public void scheduleCheck() {
        if (handler.hasMessages(0)) {
            return;
        }

        // Checks run 250 ms after scheduling and repeat at that interval while views remain
        // pending.
        handler.postDelayed(checkRunnable, 250);
    }

    public final void removePending(final View view) {
        pendingViews.remove(view);
    }

    /**
     * Runnable used to check if views that are pending visibility have been in the correct state
     * for long enough to be considered visible.
     */
    public class VisibilityCheckRunnable implements Runnable {
        @NonNull
        public final ArrayList<View> toRemove;

        public VisibilityCheckRunnable() {
            toRemove = new ArrayList<View>();
        }

        @Override
        public void run() {
            for (Map.Entry<View, TimedValue<ViewBinder>> entry : pendingViews.entrySet()) {
                final View view = entry.getKey();
                final TimedValue<ViewBinder> info = entry.getValue();
                if (SystemClock.uptimeMillis() - info.timestamp < info.value.getMinTimeViewed()) {
                    continue;
                }

                /*
                 * A pending view has had its visibility requirement met. Notify its corresponding
                 * component, then mark it for removal from the pending views collection and tracker.
                 */
                info.value.recordImpression(view);
                // Marking the target recorded makes any later trackView with it return early, so
                // the impression fires only once.
                info.value.setRecorded();
                // Views are untracked after the loop because untrackView removes entries from
                // pendingViews, which would break this fail-fast iteration.
                toRemove.add(view);
            }

            for (View view : toRemove) {
                untrackView(view);
            }

            // toRemove is reused across runs, so it is emptied here.
            toRemove.clear();
            // With no pending views the checks stop; the next visibility change schedules them
            // again.
            if (!pendingViews.isEmpty()) {
                scheduleCheck();
            }
        }
    }
}
