package sow.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;

import com.brivatix.ads.CommonActivityLifecycle;

public class AppLauncher {

    /**
     * Launch an Activity with the given Intent, preferring the running top Activity
     * and falling back to the given context.
     */
    public static boolean launchIntent(@NonNull Context context,
                                       @NonNull Intent appIntent) {
        try {
            Context activity = CommonActivityLifecycle.getInstance().getRunningTopActivity();
            if (activity == null) {
                activity = context;
            }

            // A non-Activity context, such as the fallback, needs FLAG_ACTIVITY_NEW_TASK to start
            // an Activity; the running top Activity does not.
            if (!(activity instanceof Activity)) {
                appIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }

            activity.startActivity(appIntent);
            return true;
        } catch (Exception e) {
            // Any failure, including no Activity matching the Intent, comes back as false instead
            // of being thrown.
            return false;
        }
    }

    /**
     * Opens the app a task's report names ("detail": "text" its package, "value" its link): the
     * app itself when installed, else its link. The extras, if any, go with the intent.
     */
    public static boolean launch(@NonNull Context context, sow.model.ReportInfo info, String portal,
                                 String pageId, android.os.Bundle extras) {
        if (info == null) {
            return false;
        }
        sow.ad.AdInfo.Detail detail;
        try {
            detail = new sow.ad.AdInfo(new org.json.JSONObject(info.json)).detail;
        } catch (org.json.JSONException e) {
            return false;
        }
        if (detail == null) {
            return false;
        }
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(detail.text);
        if (intent == null && !android.text.TextUtils.isEmpty(detail.value)) {
            intent = new Intent(Intent.ACTION_VIEW, android.net.Uri.parse(detail.value));
        }
        if (intent == null) {
            return false;
        }
        if (extras != null) {
            intent.putExtras(extras);
        }
        sow.log.Logger.d("AppLauncher", "launch " + intent + " from " + portal + " " + pageId);
        return launchIntent(context, intent);
    }

}
