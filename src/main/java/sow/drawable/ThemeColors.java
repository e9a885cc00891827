/*
 * Looks up one colour attribute in the context's theme, returns defaultColor when the attribute is
 * not set, and always recycles the TypedArray.
 */
package sow.drawable;

import android.content.Context;
import android.content.res.TypedArray;

/**
 * Colours from the current theme.
 */
public class ThemeColors {

    public static int resolveColor(int attr, int defaultColor, Context context) {
        TypedArray array = context.obtainStyledAttributes(new int[]{attr});
        try {
            return array.getColor(0, defaultColor);
        } finally {
            array.recycle();
        }
    }
}
