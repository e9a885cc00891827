/*
 * Base of the click actions: the synchronous perform does the work, and the callback form wraps it
 * for the chain in ActionHandler.
 */
package sow.u;

import android.content.Context;

import sow.action.ActionResult;
import sow.action.ClickInfo;

/**
 * One way of opening a clicked ad (deep link, landing page ...). Created by ActionRegistry by class
 * name, so each implementation has a public no-argument constructor.
 */
public abstract class AdAction {

    /** Runs the action at once and tells whether it opened something. */
    public abstract ActionResult perform(Context context, ClickInfo info);

    /** Runs the action and reports on the callback; actions that must wait override this. */
    public void perform(Context context, ClickInfo info, ActionHandler.Callback callback) {
        ActionResult result = perform(context, info);
        // The default bridge reports success, passes stopContinue as the isTop flag, and gives no
        // action info.
        callback.onResult(result.success, result.stopContinue, null);
    }
}
