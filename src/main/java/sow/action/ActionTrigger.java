/*
 * Turns a click on an ad into one AdExecutor run. Each performClick clears the shared executor,
 * installs handlers and a config, builds a ClickInfo from the ad, and starts execution with an
 * anonymous listener. onStart stamps the start time, records the click, posts message 4 to the
 * constructor's Handler and calls finish to notify click listeners. onResult logs the outcome,
 * reports it with the time elapsed since onStart, and passes the result URL to ClickReporter.
 * onDeepLink reports deep-link success, or reports failure when the ad carries a deep-link URL.
 */
package sow.action;

import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.text.TextUtils;

import sow.ad.AdData;
import sow.event.ClickEvents;
import sow.listener.AdListeners;
import sow.log.Logger;
import sow.u.AdExecutor;
import sow.report.ClickReporter;
import sow.stats.Stats;

/**
 * Starts an ad click through AdExecutor and reports its outcome. One instance reuses its helper,
 * so each performClick resets the helper before configuring it.
 */
public class ActionTrigger {

    /**
     * Source of the ClickInfo and of every value reported from the listeners; performClick uses it
     * without a null check.
     */
    public AdData ad;
    public Handler handler;
    /**
     * The same executor is reused by every performClick, so each call starts with clear() before
     * setting handlers and config.
     */
    public AdExecutor executor = new AdExecutor();

    public ActionTrigger(AdData ad, Handler handler) {
        this.ad = ad;
        this.handler = handler;
    }

    /**
     * Shortcut that uses the action name "cardnonbutton" and TriggerType.NORMAL.
     */
    public void performClick(Context context, Rect rect) {
        performClick(context, rect, "cardnonbutton");
    }

    public void performClick(Context context, Rect rect, String actionName) {
        performClick(context, rect, actionName, TriggerType.NORMAL);
    }

    /**
     * Installs a click handler from create(-3) and a fallback from create(-1). The three-argument
     * overload without a Rect uses a primary handler from create(-4) instead.
     */
    public void performClick(Context context, Rect rect, String actionName, int actionTriggerType) {
        executor.clear();
        executor.setClickHandler(AdExecutor.create(-3));
        executor.setFallbackHandler(AdExecutor.create(-1));
        executor.setConfig(AdExecutor.defaultConfig());

        ClickInfo clickInfo = ad.createClickInfo();
        // A null rect leaves the click position as createClickInfo set it; otherwise the center is
        // used, e.g. Rect(0, 0, 100, 50) gives clickX 50 and clickY 25.
        if (null != rect) {
            clickInfo.clickX = rect.centerX();
            clickInfo.clickY = rect.centerY();
        }
        clickInfo.actionName = actionName;
        clickInfo.triggerType = actionTriggerType;

        // True only when the ad supports monitoring and has not been monitored yet.
        boolean isClickMonitor = ActionUtils.supportsMonitor(ad) && !ad.isMonitored();
        clickInfo.clickMonitor = isClickMonitor;
        executor.execute(context, clickInfo, new AdExecutor.Listener() {
            // Set in onStart; onResult measures the action duration from this value.
            public long startTime = -1l;

            @Override
            public void onStart() {
                startTime = System.currentTimeMillis();
                ClickEvents.onClick(ad);
                handler.sendMessage(handler.obtainMessage(4));
                // Listeners are told of the click only if ad.shouldNotifyClick() allows it.
                finish(ActionTrigger.this);
            }

            @Override
            public void onResult(boolean executeResult, boolean isSubDeep, String resultUrl, int actionHandlerType) {
                Logger.log("Mads.ActionTrigger", "onResult success : " + executeResult + "  resultUrl : " + resultUrl + "   actionHandlerType :" + actionHandlerType);
                // Passes -1 as the trigger type to getActionType, whereas the overload without a
                // Rect passes its actionTriggerType argument; success is sent as 1 and failure as
                // 0.
                Stats.reportActionResult(executeResult ? 1 : 0,
                        ActionUtils.getActionType(actionHandlerType,
                                ad.getLevel(),
                                -1), ad, actionName, Math.abs(System.currentTimeMillis() - startTime));
                ClickReporter.report(ad, resultUrl);
            }

            @Override
            public void onDeepLink(boolean resultDeepLink, boolean actionHandled, String url) {

                Logger.log("Mads.ActionTrigger", "onDeepLink result : " + resultDeepLink + "  result url : " + url);
                // Success is always reported. Failure is reported only when the ad has a non-empty
                // deep-link URL, so a failed deep link on an ad without one reports nothing.
                if (resultDeepLink) {
                    Stats.reportClickEvent(ad.getAdFormat(), ad.getPlacementId(), ad.getLoaderClassName(),
                            ad.getLoaderClassName(), ad.getBid(), "adclick",
                            "success", "",
                            ad.getExtraInfo() != null ? ad.getExtraInfo().getValue() : "",
                            url);
                } else if (ad != null && !TextUtils.isEmpty(ad.getDeepLinkUrl())) {
                    Stats.reportClickEvent(ad.getAdFormat(), ad.getPlacementId(), ad.getLoaderClassName(),
                            ad.getLoaderClassName(), ad.getBid(), "adclick",
                            "fail", "deeplink false or no such app",
                            ad.getExtraInfo() != null ? ad.getExtraInfo().getValue() : "",
                            url);
                }
            }
        });
    }

    /**
     * Sets no click position and no monitor flag. clickInfo.triggerType is always NORMAL here;
     * actionTriggerType reaches only getActionType in onResult.
     */
    public void performClick(Context context, String actionName, int actionTriggerType) {
        executor.clear();
        executor.setFallbackHandler(AdExecutor.create(-1));
        executor.setPrimaryHandler(AdExecutor.create(-4));
        executor.setConfig(AdExecutor.defaultConfig());

        ClickInfo clickInfo = ad.createClickInfo();
        clickInfo.actionName = actionName;
        clickInfo.triggerType = TriggerType.NORMAL;
        executor.execute(context, clickInfo, new AdExecutor.Listener() {
            public long startTime = -1l;

            @Override
            public void onStart() {
                startTime = System.currentTimeMillis();
                // Posts message 4 before ClickEvents.onClick, the reverse of the order in the Rect
                // overload.
                handler.sendMessage(handler.obtainMessage(4));
                ClickEvents.onClick(ad);
                finish(ActionTrigger.this);
            }

            @Override
            public void onResult(boolean executeResult, boolean isSubDeep, String resultUrl, int actionHandlerType) {
                Logger.log("Mads.ActionTrigger", "onResult success : " + executeResult + "  resultUrl : " + resultUrl + "   actionHandlerType :" + actionHandlerType);
                Stats.reportActionResult(executeResult ? 1 : 0,
                        ActionUtils.getActionType(actionHandlerType,
                                ad.getLevel(),
                                actionTriggerType), ad, actionName, Math.abs(System.currentTimeMillis() - startTime));
                ClickReporter.report(ad, resultUrl);
            }

            @Override
            public void onDeepLink(boolean resultDeepLink, boolean actionHandled, String url) {

                Logger.log("Mads.ActionTrigger", "onDeepLink result : " + resultDeepLink + "  result url : " + url);
                if (resultDeepLink) {
                    Stats.reportClickEvent(ad.getAdFormat(), ad.getPlacementId(), ad.getLoaderClassName(),
                            ad.getLoaderClassName(), ad.getBid(), "adclick",
                            "success", "",
                            ad.getExtraInfo() != null ? ad.getExtraInfo().getValue() : "",
                            url);
                } else if (ad != null && !TextUtils.isEmpty(ad.getDeepLinkUrl())) {
                    Stats.reportClickEvent(ad.getAdFormat(), ad.getPlacementId(), ad.getLoaderClassName(),
                            ad.getLoaderClassName(), ad.getBid(), "adclick",
                            "fail", "deeplink false or no such app",
                            ad.getExtraInfo() != null ? ad.getExtraInfo().getValue() : "",
                            url);
                }
            }
        });
    }

    /**
     * Gate shared by both overloads through finish; returns without notifying when the ad declines
     * click notification.
     */
    public final void notifyClick() {
        if (!ad.shouldNotifyClick()) {
            return;
        }
        AdListeners.notifyClicked(ad);
    }

    /**
     * Static entry point the anonymous listeners call with ActionTrigger.this.
     */
    public static void finish(ActionTrigger trigger) {
        trigger.notifyClick();
    }
}
