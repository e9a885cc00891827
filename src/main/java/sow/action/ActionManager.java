package sow.action;

import android.content.Context;
import android.text.TextUtils;

import com.brivatix.mads.action.actiontype.ActionTypeNone;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ActionManager {
    public final List<ActionHandler> handlers;

    public interface ReportCallback {

        void onResult(boolean success, boolean stopContinue, String url);

    }

    public ActionManager(Builder builder) {
        this.handlers = Builder.getHandlers(builder);
    }

    public void handleAction(final Context context, final ActionParam adData, final ReportCallback callback) {
        if (handlers == null) {
            return;
        }
        final boolean hasNet = sow.cl.NetworkUtils.isConnected(context);
        for (final ActionHandler current : handlers) {
            if (current.shouldTryHandlingAction(adData.adData, adData.actionType)) {
                if (hasNet) {
                    sow.log.Logger.d("Mads.Action", "deeplink : " + adData.deepLinkUrl);
                    sow.log.Logger.d("Mads.Action", "landingPage : " + adData.landingPageUrl);
                    current.resolveUrl(adData.deepLinkUrl, adData.landingPageUrl, new ActionHandler.ResolveCallback() {
                        @Override
                        public void onResolved(boolean success, String resolvedUrl) {
                            sow.log.Logger.d("Mads.Action", "handle deepLinkAction resolveUrl : " + resolvedUrl);
                            ActionResult actionResult = current.performAction(context, adData.adData, resolvedUrl, adData);
                            if (callback != null) {
                                if (actionResult.success && actionResult.reportable) {
                                    ActionUtils.reportActionTracker(adData);
                                }
                                callback.onResult(actionResult.success, actionResult.stopContinue, resolvedUrl);
                            }
                        }
                    });
                    return;
                }
                if (callback != null) {
                    callback.onResult(false, false, null);
                }
                return;
            }
        }
        if (callback != null) {
            callback.onResult(false, false, null);
        }
    }

    public ActionResult performAction(final Context context, final ActionParam adData) {
        if (handlers == null) {
            return new ActionResult.Builder(false).build();
        }
        final boolean hasNet = sow.cl.NetworkUtils.isConnected(context);
        for (final ActionHandler current : handlers) {
            if (current.shouldTryHandlingAction(adData.adData, adData.actionType)) {
                if (hasNet) {
                    return current.performAction(context, adData.adData, null, adData);
                } else {
                    return current.performActionWhenOffline(context, adData.adData, null, adData);
                }
            }
        }
        return new ActionResult.Builder(false).build();
    }

    public ActionResult getActionResult(final Context context, final ActionParam adData) {
        if (handlers == null) {
            return new ActionResult.Builder(false).build();
        }
        final boolean hasNet = sow.cl.NetworkUtils.isConnected(context);
        for (final ActionHandler current : handlers) {
            if (current.shouldTryHandlingAction(adData.adData, adData.actionType)) {
                if (hasNet) {
                    return current.performAction(context, adData.adData, null, adData);
                } else {
                    return current.performActionWhenOffline(context, adData.adData, null, adData);
                }
            }
        }
        return new ActionResult.Builder(false).build();

    }

    public void handleActionWithNetwork(final Context context, final ActionParam adData, final ReportCallback callback) {
        if (handlers == null) {
            return;
        }
        sow.log.Logger.d("Mads.Action", "handleAction type:" + adData.actionType);
        final boolean hasNet = sow.cl.NetworkUtils.isConnected(context);
        if (!hasActionType(adData)) {
            startAppMarket(context, adData, callback);
            return;
        }
        for (final ActionHandler current : handlers) {
            if (current.shouldTryHandlingAction(adData.adData, adData.actionType)) {
                if (hasNet) {
                    sow.log.Logger.d("Mads.Action", "hasNet handleAction :" + adData.landingPageUrl);
                    current.resolveUrl(adData.deepLinkUrl, adData.landingPageUrl, new ActionHandler.ResolveCallback() {
                        @Override
                        public void onResolved(boolean resolved, String resolvedUrl) {
                            sow.log.Logger.d("Mads.Action", "hasNet handleAction onSuccess resolvedUrl :" + resolvedUrl);
                            ActionResult action = current.performAction(context, adData.adData, resolvedUrl, adData);
                            if (callback != null) {
                                if (action.reportable) {
                                    ActionUtils.reportActionTracker(adData);
                                }
                                callback.onResult(action.success, action.stopContinue, resolvedUrl);
                            }
                        }
                    });
                } else {
                    ActionResult actionResult = current.performActionWhenOffline(context, adData.adData, adData.landingPageUrl, adData);
                    if (callback != null) {
                        callback.onResult(actionResult.success, actionResult.stopContinue, adData.landingPageUrl);
                    }
                }
            }
        }
    }

    public final boolean hasActionType(ActionParam adData) {
        boolean has = false;
        for (ActionHandler handler: handlers) {
            if (handler.getActionType() == adData.actionType) {
                has = true;
                break;
            }
        }
        return has;
    }

    public final void startAppMarket(Context context, ActionParam adData, ReportCallback callback) {
        try {
            String packageName = null;
            if (adData.adData != null && adData.adData.getProductData() != null) {
                packageName = adData.adData.getProductData().getPackageName();
            }
            if (TextUtils.isEmpty(packageName)) {
                sow.log.Logger.d("Mads.Action", "startAppMarketWithUrl startBrowserNoChoice");
                sow.util.AppStarter.startBrowserNoChoice(context, adData.landingPageUrl, true);
                notifyCallback(adData, callback);
                return;
            }
            startAppMarketWithUrl(context, packageName, adData, callback);
        } catch (Exception ignored) {

        }

    }

    public final void startAppMarketWithUrl(Context context, String packageName, ActionParam adData, ReportCallback callback) {
        sow.product.MarketStartReporter.report(context, ActionUtils.buildProductInfo(adData.adData, adData.source, adData.landingPageUrl));
        String url;
        if (sow.market.MarketUtils.isMarketUrl(adData.landingPageUrl)) {
            url = adData.landingPageUrl;
        } else {
            url = "https://play.google.com/store/apps/details?id=" + packageName;
        }
        sow.util.AppStarter.startAppMarket(context, url, packageName, adData.adData != null ? adData.adData.getAdId() : "");
        notifyCallback(adData, callback);
    }

    public final void notifyCallback(ActionParam adData, final ReportCallback callback){
        if (callback != null) {
            ActionUtils.reportActionTracker(adData);
            callback.onResult(true,false,adData.landingPageUrl);
        }
    }
    public static class Builder {
        public List<ActionHandler> handlers = Arrays.asList((ActionHandler) new ActionTypeNone());

        public static List<ActionHandler> getHandlers(Builder builder) {
            return builder.handlers;
        }

        public Builder setHandler(ActionHandler handler) {
            this.handlers = Arrays.asList(handler);
            return this;
        }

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
