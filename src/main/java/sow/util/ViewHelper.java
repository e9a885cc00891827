/*
 * Views that are not TextViews, null included, are left untouched. The number is shown in decimal.
 */
package sow.util;

import android.view.View;
import android.widget.TextView;

/**
 * Puts a number on a view that shows one, such as a count badge.
 */
public class ViewHelper {
    public static void apply(View view, int value) {
        if (view instanceof TextView) {
            ((TextView) view).setText(String.valueOf(value));
        }
    }
}
