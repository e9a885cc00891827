/*
 * Dispatches an ad action to a handler chosen from an ordered list by shouldTryHandlingAction,
 * checking connectivity once per call to decide between online and offline handling. Builder
 * supplies the list, which defaults to a single ActionTypeNone handler. handleAction and
 * handleActionWithNetwork first resolve the deep link and landing page through the handler's
 * asynchronous resolveUrl. They then run performAction, report action trackers through ActionUtils
 * and answer on a ReportCallback. performAction and getActionResult return an ActionResult
 * directly, without resolving. When no handler's type equals the requested action type,
 * handleActionWithNetwork opens the app store or a browser instead.
 */
package sow.action;

import android.content.Context;
import android.text.TextUtils;

import com.brivatix.mads.action.actiontype.ActionTypeNone;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ActionManager {
    /**
     * Order sets priority, since the dispatch methods test handlers front to back. The null checks
     * below cover a Builder whose public handlers field was set to null.
     */
    public final List<ActionHandler> handlers;

    public interface ReportCallback {

        void onResult(boolean success, boolean stopContinue, String url);

    }

    public ActionManager(Builder builder) {
        this.handlers = Builder.getHandlers(builder);
    }

    /**
     * With null handlers it returns without calling back. Offline, the accepting handler is not
     * run at all and the callback gets a failure, whereas performAction has an offline path.
     */
    public void handleAction(final Context context, final ActionParam actionParam, final ReportCallback callback) {
        if (handlers == null) {
            return;
        }
        final boolean hasNet = sow.cl.NetworkUtils.isConnected(context);
        for (final ActionHandler current : handlers) {
            if (current.shouldTryHandlingAction(actionParam.adData, actionParam.actionType)) {
                if (hasNet) {
                    sow.log.Logger.d("Mads.Action", "deeplink : " + actionParam.deepLinkUrl);
                    sow.log.Logger.d("Mads.Action", "landingPage : " + actionParam.landingPageUrl);
                    // performAction runs with whatever URL the resolver delivers, and trackers are
                    // reported only when the action both succeeded and is reportable.
                    current.resolveUrl(actionParam.deepLinkUrl, actionParam.landingPageUrl, new ActionHandler.ResolveCallback() {
                        @Override
                        public void onResolved(boolean success, String resolvedUrl) {
                            sow.log.Logger.d("Mads.Action", "handle deepLinkAction resolveUrl : " + resolvedUrl);
                            ActionResult actionResult = current.performAction(context, actionParam.adData, resolvedUrl, actionParam);
                            // With a null callback the action still runs, but no action tracker is
                            // reported, because reporting sits inside this check.
                            if (callback != null) {
                                if (actionResult.success && actionResult.reportable) {
                                    ActionUtils.reportActionTracker(actionParam);
                                }
                                callback.onResult(actionResult.success, actionResult.stopContinue, resolvedUrl);
                            }
                        }
                    });
                    // Stops at the first accepting handler; the result arrives later through
                    // onResolved.
                    return;
                }
                if (callback != null) {
                    callback.onResult(false, false, null);
                }
                return;
            }
        }
        // No handler accepted the action type, so the caller is told of a failure with no URL.
        if (callback != null) {
            callback.onResult(false, false, null);
        }
    }

    /**
     * Runs synchronously: the first accepting handler gets a null URL, and
     * performActionWhenOffline is used when there is no connection. No trackers are reported. With
     * no handlers or no match the result is a plain failure from ActionResult.Builder(false).
     */
    public ActionResult performAction(final Context context, final ActionParam actionParam) {
        if (handlers == null) {
            return new ActionResult.Builder(false).build();
        }
        final boolean hasNet = sow.cl.NetworkUtils.isConnected(context);
        for (final ActionHandler current : handlers) {
            if (current.shouldTryHandlingAction(actionParam.adData, actionParam.actionType)) {
                if (hasNet) {
                    return current.performAction(context, actionParam.adData, null, actionParam);
                } else {
                    return current.performActionWhenOffline(context, actionParam.adData, null, actionParam);
                }
            }
        }
        return new ActionResult.Builder(false).build();
    }

    /**
     * Same lookup and result as performAction, step for step.
     */
    public ActionResult getActionResult(final Context context, final ActionParam actionParam) {
        if (handlers == null) {
            return new ActionResult.Builder(false).build();
        }
        final boolean hasNet = sow.cl.NetworkUtils.isConnected(context);
        for (final ActionHandler current : handlers) {
            if (current.shouldTryHandlingAction(actionParam.adData, actionParam.actionType)) {
                if (hasNet) {
                    return current.performAction(context, actionParam.adData, null, actionParam);
                } else {
                    return current.performActionWhenOffline(context, actionParam.adData, null, actionParam);
                }
            }
        }
        return new ActionResult.Builder(false).build();

    }

    /**
     * With null handlers it returns without calling back. hasActionType uses exact equality of
     * getActionType, a stricter test than shouldTryHandlingAction, and a miss sends the user to
     * the store or a browser instead of to any handler.
     */
    public void handleActionWithNetwork(final Context context, final ActionParam actionParam, final ReportCallback callback) {
        if (handlers == null) {
            return;
        }
        sow.log.Logger.d("Mads.Action", "handleAction type:" + actionParam.actionType);
        final boolean hasNet = sow.cl.NetworkUtils.isConnected(context);
        if (!hasActionType(actionParam)) {
            startAppMarket(context, actionParam, callback);
            return;
        }
        // Unlike handleAction, the loop does not stop at a match, so each accepting handler runs
        // and the callback fires once per match, or never when none accepts.
        for (final ActionHandler current : handlers) {
            if (current.shouldTryHandlingAction(actionParam.adData, actionParam.actionType)) {
                if (hasNet) {
                    sow.log.Logger.d("Mads.Action", "hasNet handleAction :" + actionParam.landingPageUrl);
                    current.resolveUrl(actionParam.deepLinkUrl, actionParam.landingPageUrl, new ActionHandler.ResolveCallback() {
                        @Override
                        public void onResolved(boolean resolved, String resolvedUrl) {
                            sow.log.Logger.d("Mads.Action", "hasNet handleAction onSuccess resolvedUrl :" + resolvedUrl);
                            ActionResult action = current.performAction(context, actionParam.adData, resolvedUrl, actionParam);
                            if (callback != null) {
                                // Trackers are reported whenever the result is reportable,
                                // whatever its success flag.
                                if (action.reportable) {
                                    ActionUtils.reportActionTracker(actionParam);
                                }
                                callback.onResult(action.success, action.stopContinue, resolvedUrl);
                            }
                        }
                    });
                } else {
                    // Offline, the landing page URL is used as is, without resolution, and is also
                    // the URL passed back.
                    ActionResult actionResult = current.performActionWhenOffline(context, actionParam.adData, actionParam.landingPageUrl, actionParam);
                    if (callback != null) {
                        callback.onResult(actionResult.success, actionResult.stopContinue, actionParam.landingPageUrl);
                    }
                }
            }
        }
    }

    /**
     * Assumes handlers is non-null; handleActionWithNetwork checks that before calling. Returns
     * true on the first handler whose type equals the param's action type.
     */
    public final boolean hasActionType(ActionParam actionParam) {
        boolean has = false;
        for (ActionHandler handler: handlers) {
            if (handler.getActionType() == actionParam.actionType) {
                has = true;
                break;
            }
        }
        return has;
    }

    /**
     * Without a package name in the product data, the landing page opens in a browser; otherwise
     * the store is opened. Any exception is swallowed, and the callback is then never called.
     */
    public final void startAppMarket(Context context, ActionParam actionParam, ReportCallback callback) {
        try {
            String packageName = null;
            if (actionParam.adData != null && actionParam.adData.getProductData() != null) {
                packageName = actionParam.adData.getProductData().getPackageName();
            }
            if (TextUtils.isEmpty(packageName)) {
                sow.log.Logger.d("Mads.Action", "startAppMarketWithUrl startBrowserNoChoice");
                sow.util.AppStarter.startBrowserNoChoice(context, actionParam.landingPageUrl, true);
                notifyCallback(actionParam, callback);
                return;
            }
            startAppMarketWithUrl(context, packageName, actionParam, callback);
        } catch (Exception ignored) {

        }

    }

    /**
     * Reports the store launch with product info first. A landing URL that MarketUtils recognises
     * as a store URL is used directly; otherwise a store details URL is built from the package
     * name. A null ad gives an empty ad id.
     */
    public final void startAppMarketWithUrl(Context context, String packageName, ActionParam actionParam, ReportCallback callback) {
        sow.product.MarketStartReporter.report(context, ActionUtils.buildProductInfo(actionParam.adData, actionParam.source, actionParam.landingPageUrl));
        String url;
        if (sow.market.MarketUtils.isMarketUrl(actionParam.landingPageUrl)) {
            url = actionParam.landingPageUrl;
        } else {
            url = "https://play.google.com/store/apps/details?id=" + packageName;
        }
        sow.util.AppStarter.startAppMarket(context, url, packageName, actionParam.adData != null ? actionParam.adData.getAdId() : "");
        notifyCallback(actionParam, callback);
    }

    /**
     * Trackers are reported only when a callback exists, and the callback always receives success,
     * stopContinue false and the landing URL.
     */
    public final void notifyCallback(ActionParam actionParam, final ReportCallback callback){
        if (callback != null) {
            ActionUtils.reportActionTracker(actionParam);
            callback.onResult(true,false,actionParam.landingPageUrl);
        }
    }
    public static class Builder {
        /**
         * Arrays.asList gives a fixed-size list, so nothing may be added to or removed from this
         * default or the list set by setHandler.
         */
        public List<ActionHandler> handlers = Arrays.asList((ActionHandler) new ActionTypeNone());

        public static List<ActionHandler> getHandlers(Builder builder) {
            return builder.handlers;
        }

        public Builder setHandler(ActionHandler handler) {
            this.handlers = Arrays.asList(handler);
            return this;
        }

        /**
         * Copies the caller's list so later changes to it don't reach the manager; a null list
         * makes addAll throw NullPointerException.
         */
        public Builder setHandlers(List<ActionHandler> handlers) {
            List<ActionHandler> tempHandlers = new ArrayList<>();
            tempHandlers.addAll(handlers);
            this.handlers = tempHandlers;
            return this;
        }


        public ActionManager build() {
            return new ActionManager(this);
        }
    }
}
