/*
 * Runs an ad click through a chain of optional ActionHandlers and reports the outcome to a
 * Listener. execute first applies a one-second throttle and a busy flag, then tries the click
 * handler asynchronously; on failure it tries the primary, secondary and fallback handlers in
 * turn. Each path that finishes clears clickInProgress and calls onResult with a step number
 * naming the handler that decided it. The static create helpers build handlers from actions
 * supplied by ActionRegistry.
 */
package sow.u;

import android.content.Context;

import androidx.annotation.Nullable;

import sow.action.ActionConfig;
import sow.action.ActionOptions;
import sow.action.ClickInfo;
import sow.log.Logger;

public class AdExecutor {

    public sow.u.ActionHandler primaryHandler;
    public sow.u.ActionHandler clickHandler;
    public sow.u.ActionHandler secondaryHandler;
    public sow.u.ActionHandler fallbackHandler;
    /**
     * Wall-clock millis of the last execute call that passed the throttle; 0 means none has passed
     * yet.
     */
    public long lastExecuteTime = 0;
    /**
     * Set when execute starts a chain and cleared by whichever handler finishes it, so clicks
     * arriving meanwhile are dropped.
     */
    public boolean clickInProgress;
    public ActionConfig config;

    public AdExecutor() {
    }

    /**
     * Leaves secondaryHandler and config as they were.
     */
    public void clear(){
        this.clickHandler = null;
        this.primaryHandler = null;
        this.fallbackHandler = null;
    }
    public void setPrimaryHandler(sow.u.ActionHandler primary) {
        this.primaryHandler = primary;
    }

    public void setClickHandler(sow.u.ActionHandler click) {
        this.clickHandler = click;
    }

    public void setSecondaryHandler(sow.u.ActionHandler secondary) {
        this.secondaryHandler = secondary;
    }

    public void setFallbackHandler(sow.u.ActionHandler fallback) {
        this.fallbackHandler = fallback;
    }

    public void setConfig(ActionConfig config) {
        this.config = config;
    }

    public static ActionConfig defaultConfig() {
        return new ActionConfig.Builder().setOptions(ActionOptions.defaultOptions()).build();
    }

    /**
     * Wraps the single action for this type id in a handler, or returns null when ActionRegistry
     * finds no action for it.
     */
    @Nullable
    public static sow.u.ActionHandler create(int type) {
        AdAction action = ActionRegistry.findAction(type);
        if (action == null)
            return null;
        return new sow.u.ActionHandler.Builder()
                .addAction(action)
                .build();
    }

    /**
     * Because firstIds is empty, getFirstActions returns null, so addActions receives null here.
     */
    public static sow.u.ActionHandler createFromFirstActions() {
        return new sow.u.ActionHandler.Builder()
                .addActions(ActionRegistry.getFirstActions())
                .build();
    }

    public void execute(final Context context, final ClickInfo info, final AdExecutor.Listener listener) {

        // Ignore calls that come within one second of the previous one
        if (this.lastExecuteTime != 0 && System.currentTimeMillis() - this.lastExecuteTime < 1000L) {
            Logger.log("AD.Mads.Executor", "execute is frequently ");
            return;
        }
        // The stamp is stored before the busy check, so a call dropped as busy still starts a new
        // window. Example: with the stamp at 4000 ms, a call at 4500 ms returns early and keeps
        // 4000, while one at 5200 ms passes and stores 5200.
        this.lastExecuteTime = System.currentTimeMillis();

        if (this.clickInProgress) {
            Logger.log("AD.Mads.Executor", "execute is clickInProgress ");
            return;
        }

        this.clickInProgress = true;

        if (listener != null) {
            listener.onStart();
        }

        // The click handler answers through a callback. On success, onResult reports step 2 and
        // onDeepLink(true) follows. On failure, onDeepLink(false) fires first and then the
        // primary, secondary and fallback chain runs.
        if (this.clickHandler != null) {
            this.clickHandler.handleClick(context, info, new ActionHandler.Callback() {
                @Override
                public void onResult(boolean success, boolean isTop, String actionInfo) {
                    Logger.log("AD.Mads.Executor", "execute handle deepLinkAction success :" + success);
                    if (success) {
                        clickInProgress = false;
                        if (listener != null) {
                            listener.onResult(true, isTop, actionInfo, 2);
                            listener.onDeepLink(true, isTop, actionInfo);
                        }

                    } else {
                        if (listener != null) {
                            listener.onDeepLink(false, isTop, actionInfo);
                        }

                        if (!handlePrimary(context, info, listener)) {
                            if (!handleSecondary(context, info, listener)) {
                                handleFallback(context, info, listener);
                            }
                        }
                    }
                }
            });
        } else if (!this.handlePrimary(context, info, listener)) {
            handleFallback(context, info, listener);
        }

    }

    /**
     * Unlike handlePrimary, this ignores info.primaryDisabled and never touches clickInProgress or
     * the listener.
     */
    public final boolean checkPrimary(Context context, ClickInfo info) {
        if (primaryHandler == null) {
            return false;
        }
        return primaryHandler.handlePrimary(context, info).success;
    }

    public final boolean checkSecondary(Context context, ClickInfo info) {
        if (this.secondaryHandler == null) {
            return false;
        }
        return this.secondaryHandler.handleSecondary(context, info).success;
    }

    public final boolean handlePrimary(Context context, ClickInfo info, AdExecutor.Listener listener) {
        // Returning false lets the caller move on to the next handler in the chain.
        if (this.primaryHandler == null || info.primaryDisabled) {
            return false;
        }
        boolean success = checkPrimary(context, info);
        if (success) {
            this.clickInProgress = false;
            if (listener != null) {
                listener.onResult(true, false, null, 1);
            }
        }

        return success;
    }

    public final boolean handleSecondary(Context context, ClickInfo info, AdExecutor.Listener listener) {
        if (this.secondaryHandler == null) {
            return false;
        }
        boolean success = checkSecondary(context, info);
        if (success) {
            this.clickInProgress = false;
            if (listener != null) {
                listener.onResult(true, false, null, 4);
            }
        }

        return success;
    }

    public final void handleFallback(Context context, ClickInfo info, final AdExecutor.Listener listener) {
        // With no fallback handler the chain ends as a failure, reported synchronously with step 3
        // and the busy flag cleared.
        if (this.fallbackHandler == null) {
            clickInProgress = false;
            if (listener != null) {
                listener.onResult(false, false, null, 3);
            }
            return;
        }
        this.fallbackHandler.handleFallback(context, info, new ActionHandler.Callback() {
            @Override
            public void onResult(boolean success, boolean isTop, String actionInfo) {
                clickInProgress = false;
                if (listener != null) {
                    listener.onResult(success, isTop, actionInfo, 3);
                }

            }
        });
    }

    /**
     * In onResult, step is 1 for primary, 2 for click, 3 for fallback and 4 for secondary. Only
     * the fallback step can report success as false.
     */
    public interface Listener {
        void onStart();

        void onResult(boolean success, boolean isTop, String actionInfo, int step);

        void onDeepLink(boolean success, boolean isTop, String actionInfo);
    }
}
