/*
 * Declares a handler for one action type: it decides whether to take an ad, turns the deep link
 * and landing URL into one URL through an asynchronous callback, then acts on that URL online or
 * offline and returns an ActionResult.
 */
package sow.action;

import android.content.Context;

import sow.ad.AdData;

/**
 * Handles the clicks on ads of one action type for ActionManager: resolves the click's URL, then
 * opens it.
 */
public interface ActionHandler {
    boolean shouldTryHandlingAction(AdData adData, int actionType);

    void resolveUrl(String deepLinkUrl, String landingPageUrl, ResolveCallback callback);

    ActionResult performAction(Context context, AdData adData, String url, ActionParam param);

    ActionResult performActionWhenOffline(Context context, AdData adData, String url, ActionParam param);

    int getActionType();

    /**
     * Gets whether resolving worked, together with the URL it ended on.
     */
    interface ResolveCallback {
        void onResolved(boolean success, String url);
    }
}
