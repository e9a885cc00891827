/*
 * Opens a click of action type 0 in two steps: resolveUrl turns the landing URL into a final one,
 * and performAction opens the result. resolveUrl passes non-network URLs and app links straight
 * back. For a web URL, it follows redirects on the click tracker's executor and delivers the
 * result on the main thread. performAction falls back to the landing URL when it gets none, and
 * the offline path opens it without resolving.
 */
package com.brivatix.mads.action.actiontype;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.webkit.URLUtil;

import sdk.common.UserAgentHelper;
import sdk.track.AdClickTracker;
import sdk.url.UrlUtils;
import sow.action.ActionHandler;
import sow.action.ActionParam;
import sow.action.ActionResult;
import sow.action.ActionUtils;
import sow.ad.AdData;
import sow.market.MarketUtils;
import sow.product.MarketStartReporter;
import sow.util.AppStarter;

/**
 * The plain action type (0): the landing URL is followed through its redirects, then a market link
 * opens the app market (and the product is kept for its install report), a web page opens in the
 * SDK's WebViewActivity and any other link (intent, app scheme) in the app that takes it. The deep
 * link is not tried here: the deep link action does that first.
 */
public class ActionTypeNone implements ActionHandler {

    @Override
    public boolean shouldTryHandlingAction(AdData adData, int actionType) {
        // Claims an action by its type alone; adData is not consulted.
        return actionType == getActionType();
    }

    @Override
    public void resolveUrl(String deepLinkUrl, final String landingPageUrl, final ResolveCallback callback) {
        // Only a web URL that is not an app link needs a network round trip; anything else is
        // final as given. It counts as resolved only when it is not empty, so "" gives (false,
        // "").
        if (!URLUtil.isNetworkUrl(landingPageUrl) || UrlUtils.isAppLink(landingPageUrl)) {
            callback.onResolved(!TextUtils.isEmpty(landingPageUrl), landingPageUrl);
            return;
        }
        // Built on the calling thread so the result can be posted to the main looper, whatever
        // thread the tracker answers on.
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        AdClickTracker.getInstance().getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                AdClickTracker.getInstance().followRedirects(landingPageUrl, new AdClickTracker.ClickCallback() {
                    @Override
                    public void onResultClick(final boolean success, final String url) {
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                // The callback always runs on the main thread, so it may start
                                // activities or touch views.
                                callback.onResolved(success, url);
                            }
                        });
                    }
                }, UserAgentHelper.getUserAgent());
            }
        });
    }

    @Override
    public ActionResult performAction(Context context, AdData adData, String url, ActionParam param) {
        if (TextUtils.isEmpty(url)) {
            // When no resolved URL is given, the unresolved landing URL is opened instead.
            url = param.landingPageUrl;
        }
        boolean opened;
        if (MarketUtils.isMarketUrl(url)) {
            // The product is reported before the market is started, whether or not the market
            // opens.
            MarketStartReporter.report(context, ActionUtils.buildProductInfo(adData, param.source, url));
            opened = AppStarter.startAppMarket(context, url, adData.getProductData().getPackageName(), adData.getAdId());
        } else {
            // An empty URL counts as not opened. A network URL opens in the in-app web view, and
            // anything else is tried as an intent URI.
            opened = !TextUtils.isEmpty(url) && (URLUtil.isNetworkUrl(url)
                    ? ActionUtils.openWebView(url, adData, ActionUtils.getMadsBasicMsg(adData))
                    : ActionUtils.openIntentUri(url));
        }
        ActionResult result = new ActionResult.Builder(opened).build();
        // Only a successful open sets stopContinue, so after a failure the caller may go on.
        result.stopContinue = opened;
        return result;
    }

    /** Without a network the landing URL is opened as it is, unresolved. */
    @Override
    public ActionResult performActionWhenOffline(Context context, AdData adData, String url, ActionParam param) {
        return performAction(context, adData, url, param);
    }

    @Override
    public int getActionType() {
        return 0;
    }
}
