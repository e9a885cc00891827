/*
 * Builds small JSON objects that hold a responseCode and, optionally, the text of an exception.
 */
package sow.webview;

import org.json.JSONException;
import org.json.JSONObject;

public class ResponseJson {

    public static JSONObject create(String responseCode) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("responseCode", responseCode);
        } catch (JSONException e) {
            // Ignore
        }
        return jsonObject;
    }

    public static JSONObject createWithException(String responseCode, Exception exception) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("responseCode", responseCode);
            // exception must not be null, because toString is called on it; only its message text
            // is stored, not its stack trace.
            jsonObject.put("exception", exception.toString());
        } catch (JSONException e) {
            // Ignore
        }
        return jsonObject;
    }
}
