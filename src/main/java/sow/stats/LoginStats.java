/*
 * Reports a login outcome as an "interface" common event of type "login" through OWEventTracker.
 */
package sow.stats;

import android.content.Context;

import java.util.HashMap;

import sow.helper.OWEventTracker;

/**
 * The result of an offerwall login, sent as an offerwall interface result.
 */
public class LoginStats {

    public static void reportLogin(Context context, String status, int code, String message, String exceptionMessage) {
        HashMap<String, String> map = new HashMap<>();
        map.put("type", "login");
        // Comparing from the literal side makes a null status give "false" instead of throwing;
        // any status other than "success" counts as a failure.
        map.put("isSuccess", String.valueOf("success".equals(status)));
        map.put("code", String.valueOf(code));
        map.put("errMsg", message);
        map.put("exMsg", exceptionMessage);
        OWEventTracker.trackCommonEvent("interface", "item", "event_result", "login", map);
    }
}
