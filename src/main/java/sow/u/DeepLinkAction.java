/*
 * Checks that some installed activity resolves the deep link's intent before opening it, and
 * reports the link through the callback form.
 */
package sow.u;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import sow.action.ActionResult;
import sow.action.ActionUtils;
import sow.action.ClickInfo;

/**
 * Opens the ad's deep link in the app that handles it; fails when the ad has none or no installed
 * app takes it.
 */
public class DeepLinkAction extends AdAction {

    @Override
    public ActionResult perform(Context context, ClickInfo info) {
        boolean opened = false;
        if (!TextUtils.isEmpty(info.deepLinkUrl)) {
            try {
                // Parsed as an intent URI with no flags; a malformed link throws and is caught
                // below as a failure.
                Intent intent = Intent.parseUri(info.deepLinkUrl, 0);
                // Only when at least one activity resolves the intent is the url passed to
                // ActionUtils.openIntentUri, whose result then decides.
                opened = !context.getPackageManager().queryIntentActivities(intent, 0).isEmpty()
                        && ActionUtils.openIntentUri(info.deepLinkUrl);
            } catch (Exception e) {
                opened = false;
            }
        }
        ActionResult result = new ActionResult.Builder(opened).build();
        // stopContinue mirrors success, so only an opened link stops the chain.
        result.stopContinue = opened;
        return result;
    }

    @Override
    public void perform(Context context, ClickInfo info, ActionHandler.Callback callback) {
        ActionResult result = perform(context, info);
        // The deep-link url is reported as action info whether or not it opened.
        callback.onResult(result.success, result.stopContinue, info.deepLinkUrl);
    }
}
