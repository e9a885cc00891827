/*
 * Turns a click on an ad into its action through ActionManager, either at once with a returned
 * result or over the network with a callback. Both paths build the same ActionParam from the click
 * with toParam, which copies the ad, its action type, the deep link, the landing URL and the
 * source name.
 */
package sow.u;

import android.content.Context;

import sow.action.ActionManager;
import sow.action.ActionParam;
import sow.action.ActionResult;
import sow.action.ClickInfo;

/**
 * The ad's own action: ActionManager opens the landing page, the app market or the browser, as the
 * ad's action type says, and fires the effect trackers.
 */
public class LandingAction extends AdAction {

    /**
     * A fresh ActionManager is built on every call, and its result comes back synchronously to the
     * caller.
     */
    @Override
    public ActionResult perform(Context context, ClickInfo info) {
        return new ActionManager.Builder().build().performAction(context, toParam(info));
    }

    /**
     * The outcome arrives later through callback and is passed on unchanged: whether it succeeded,
     * whether to stop further actions, and the URL.
     */
    @Override
    public void perform(Context context, ClickInfo info, final ActionHandler.Callback callback) {
        new ActionManager.Builder().build().handleActionWithNetwork(context, toParam(info),
                new ActionManager.ReportCallback() {
                    @Override
                    public void onResult(boolean success, boolean stopContinue, String url) {
                        callback.onResult(success, stopContinue, url);
                    }
                });
    }

    /**
     * info and info.ad must not be null. effectType is always set to the same value as actionType.
     */
    public static ActionParam toParam(ClickInfo info) {
        ActionParam param = new ActionParam();
        param.adData = info.ad;
        param.actionType = info.ad.getActionType();
        param.deepLinkUrl = info.deepLinkUrl;
        param.landingPageUrl = info.url;
        param.source = info.actionName;
        param.effectType = param.actionType;
        return param;
    }
}
