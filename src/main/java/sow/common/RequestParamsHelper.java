package sow.common;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Parameters that debug builds add to SDK requests.
 */
public class RequestParamsHelper {
    public static void appendDebugParams(Context context, JSONObject params) throws JSONException {
        params.put("sales_mode", TestModeSettings.isSalesMode(context) ? 1 : 0);
    }
}
