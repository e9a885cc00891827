/*
 * Parses with Uri. For a repeated name only the first value is kept, and a URL without a query
 * gives an empty map. A null URL, or an opaque one such as mailto:, throws inside and gives null.
 */
package sow.util;

import android.net.Uri;

import java.util.HashMap;
import java.util.Map;

public class UrlUtil {
    /** The query parameters of url, or null when it cannot be parsed. */
    public static Map<String, String> parseQuery(String url) {
        try {
            Uri uri = Uri.parse(url);
            Map<String, String> params = new HashMap<>();
            for (String name : uri.getQueryParameterNames()) {
                params.put(name, uri.getQueryParameter(name));
            }
            return params;
        } catch (Exception e) {
            return null;
        }
    }
}
