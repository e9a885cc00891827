/*
 * Holds a fixed, ordered list of actions built by Builder. runNow tries them synchronously and
 * returns the first success. run chains them through callbacks, so each action starts only after
 * the one before it has reported. The click, fallback, primary and secondary entry points share
 * these two paths.
 */
package sow.u;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import sow.action.ActionResult;
import sow.action.ClickInfo;

/**
 * One step of AdExecutor's chain: its actions are tried in order until one opens the click.
 */
public class ActionHandler {
    public final List<AdAction> actions;

    public ActionHandler(Builder builder) {
        // Copied and wrapped, so later changes to the builder do not reach a built handler.
        this.actions = Collections.unmodifiableList(new ArrayList<>(builder.actions));
    }

    public void handleClick(Context context, ClickInfo info, Callback callback) {
        run(context, info, 0, callback);
    }

    public void handleFallback(Context context, ClickInfo info, Callback callback) {
        // Same chain as handleClick, starting from the first action.
        run(context, info, 0, callback);
    }

    public ActionResult handlePrimary(Context context, ClickInfo info) {
        return runNow(context, info);
    }

    public ActionResult handleSecondary(Context context, ClickInfo info) {
        // Same synchronous pass as handlePrimary.
        return runNow(context, info);
    }

    public final ActionResult runNow(Context context, ClickInfo info) {
        // Stops at the first successful result and returns it; the stopContinue of a failed result
        // does not end the loop.
        for (AdAction action : actions) {
            ActionResult result = action.perform(context, info);
            if (result.success) {
                return result;
            }
        }
        // An empty list, or one where every action failed, gives a fresh failure result.
        return new ActionResult.Builder(false).build();
    }

    public final void run(final Context context, final ClickInfo info, final int index, final Callback callback) {
        // An empty list ends here at once with (false, false, null).
        if (index >= actions.size()) {
            callback.onResult(false, false, null);
            return;
        }
        actions.get(index).perform(context, info, new Callback() {
            @Override
            public void onResult(boolean success, boolean isTop, String actionInfo) {
                // Success, or the last action's result, is forwarded as that action gave it. For
                // example, with [deep link, landing], a failed deep link runs landing, and
                // landing's outcome, failure included, is reported.
                if (success || index + 1 >= actions.size()) {
                    callback.onResult(success, isTop, actionInfo);
                } else {
                    run(context, info, index + 1, callback);
                }
            }
        });
    }

    public interface Callback {
        void onResult(boolean success, boolean isTop, String actionInfo);
    }

    public static class Builder {
        public final List<AdAction> actions = new ArrayList<>();

        public Builder addAction(AdAction action) {
            actions.add(action);
            return this;
        }

        /** A null list adds nothing. */
        public Builder addActions(List<AdAction> list) {
            // Null is skipped, but null entries inside a list are added.
            if (list != null) {
                actions.addAll(list);
            }
            return this;
        }

        public ActionHandler build() {
            return new ActionHandler(this);
        }
    }
}
