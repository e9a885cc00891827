/*
 * Shows a fixed string resource as a toast through ToastHelper, passing 1 as the second argument.
 */
package sow.dialog;

import android.content.Context;

import com.brivatix.R;

import sow.ui.ToastHelper;

/**
 * Tells the user that this task needs a newer version of the app.
 */
public class UpdateHint {
    public static void show(Context context) {
        ToastHelper.show(R.string.offerwall_update_hint, 1);
    }
}
