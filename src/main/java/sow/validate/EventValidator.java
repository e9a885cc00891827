/*
 * Checks presence only: a null context, or a null or empty channel or method, makes the report
 * invalid. The content is never inspected.
 */
package sow.validate;

import android.content.Context;
import android.text.TextUtils;

/**
 * An error report is valid when it has both its key and its details.
 */
public class EventValidator {
    public static boolean isValid(Context context, String channel, String method) {
        return context != null && !TextUtils.isEmpty(channel) && !TextUtils.isEmpty(method);
    }
}
