/*
 * Substitutes placeholders by plain string replacement: the placement id first, then each extra in
 * the map's iteration order.
 */
package sow.macro;

import android.text.TextUtils;

import java.util.Locale;
import java.util.Map;

/**
 * Replaces ad-id and URL macros: __PID__ with the placement id and __KEY__ with the extra named
 * key.
 */
public class MacroUtils {
    public static String resolve(String text, String placementId, Map<String, String> extras) {
        String result = replaceMacro(text, "__PID__", placementId);
        if (extras != null) {
            for (Map.Entry<String, String> extra : extras.entrySet()) {
                // Keys are upper-cased in Locale.US, so an extra "sub" fills __SUB__. A replaced
                // value that contains another macro can be replaced again in a later pass.
                result = replaceMacro(result, "__" + extra.getKey().toUpperCase(Locale.US) + "__", extra.getValue());
            }
        }
        return result;
    }

    public static String replaceMacro(String text, String macro, String value) {
        if (TextUtils.isEmpty(text) || TextUtils.isEmpty(macro)) {
            return text;
        }
        // A null value removes the macro. A null or empty text, or an empty macro, returns the
        // text unchanged.
        return text.replace(macro, value == null ? "" : value);
    }
}
