/*
 * MethodRegistry looks each method up by name and reads mainThread to decide whether to post the
 * call or run it inline. It then passes invoke both the raw and the parsed arguments.
 */
package sow.api;

import android.content.Context;

import org.json.JSONObject;

import sow.callback.ResultCallback;

/**
 * One JS bridge method: its name, its level, and whether it runs on the main thread (1) and
 * answers through the callback, or runs on the caller's thread (0) and returns its answer.
 */
public abstract class BridgeMethod {
    public final String name;
    public final int level;
    /**
     * Only the value 1 makes MethodRegistry move an off-main-thread call to the main thread.
     */
    public final int mainThread;

    public BridgeMethod(String name, int level, int mainThread) {
        this.name = name;
        this.level = level;
        this.mainThread = mainThread;
    }

    /**
     * @param params the arguments as the page sent them
     * @param result the same arguments parsed, empty when they are not a JSON object
     */
    public abstract String invoke(Context context, String methodName, int level, String params,
                                  JSONObject result, ResultCallback<String, String> callback);
}
