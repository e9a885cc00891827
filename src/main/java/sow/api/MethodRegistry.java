/*
 * Callers register BridgeMethod objects under their names and later invoke them by name. The
 * registry parses the argument string, then either runs the method inline and returns its string,
 * or posts it to the main looper and returns "" at once.
 */
package sow.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import org.json.JSONObject;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import sow.callback.ResultCallback;
import sow.jsbridge.HybridUtils;

/**
 * The JS bridge methods by name. A call parses the page's arguments and runs the method, on the
 * main thread for the methods that ask for it.
 */
public class MethodRegistry {
    public final Map<String, BridgeMethod> methods = new ConcurrentHashMap<>();
    public final Handler mainHandler = new Handler(Looper.getMainLooper());

    public void register(BridgeMethod method, boolean isMainProcess) {
        // Registering a name that is already present replaces the earlier method.
        methods.put(method.name, method);
    }

    public String invoke(final Context context, final String name, final String params,
                         final ResultCallback<String, String> callback) {
        final BridgeMethod method = methods.get(name);
        if (method == null) {
            // An unknown name never reaches any method; the caller gets this fixed response
            // instead.
            return HybridUtils.buildResponse("-2").toString();
        }
        JSONObject parsed;
        try {
            parsed = TextUtils.isEmpty(params) ? new JSONObject() : new JSONObject(params);
        } catch (Exception e) {
            // When the arguments don't parse, the method still gets the raw params string,
            // together with an empty parsed object.
            parsed = new JSONObject();
        }
        final JSONObject args = parsed;
        if (method.mainThread == 1 && Looper.myLooper() != Looper.getMainLooper()) {
            mainHandler.post(() -> method.invoke(context, name, method.level, params, args, callback));
            // The posted call's return value is dropped, so such methods answer only through the
            // callback.
            return "";
        }
        return method.invoke(context, name, method.level, params, args, callback);
    }
}
