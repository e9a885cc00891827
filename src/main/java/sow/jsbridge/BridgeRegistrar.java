/*
 * Wires twenty-four named JS bridge methods into a MethodRegistry. Each one is an anonymous
 * BridgeMethod whose invoke passes its context, level, params, result object and callback to a
 * matching static BridgeActions method. registerMethods first creates the main-thread handler,
 * then calls every register helper once. It passes the same isMainProcess flag to each
 * registry.register call, and the optional utm string only to the three helpers that take it. Some
 * invoke bodies return whatever string BridgeActions produces; the others return an empty string,
 * so any reply goes through result or the callback. release clears the handler built during
 * registration.
 */
package sow.jsbridge;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.Nullable;

import org.json.JSONObject;

import sow.api.BridgeMethod;
import sow.api.MethodRegistry;
import sow.bridge.BridgeProvider;
import sow.callback.ResultCallback;

/**
 * Registers the JS bridge methods with the method registry.
 */
public class BridgeRegistrar implements BridgeProvider {

    /**
     * Handler bound to the main looper. It stays null until registerMethods runs, and each later
     * registerMethods call replaces it with a new instance, so release reaches only messages
     * queued on the latest one.
     */
    public Handler mainHandler;


    /**
     * utm may be null. jumpGP, owUserLogin and getDefaultParams capture it unchanged, so they keep
     * the value passed here for as long as their registered objects live.
     */
    @Override
    public void registerMethods(MethodRegistry registry, final boolean isMainProcess, @Nullable final String utm) {
        // Built here rather than in a constructor, so an instance that never ran registerMethods
        // still has a null handler. getMainLooper binds posted work to the UI thread whichever
        // thread calls this.
        mainHandler = new Handler(Looper.getMainLooper());

        // Each helper registers exactly one name, and this list sets the order of the
        // registry.register calls. A new bridge method needs both a helper and a call here,
        // because helpers are only reached through this list.
        registerRequestStatAccess(registry, isMainProcess);
        registerJumpGP(registry, isMainProcess, utm);
        registerOwUserLogin(registry, isMainProcess, utm);
        registerNotifyRewardBack(registry, isMainProcess);
        registerOpenOutChrome(registry, isMainProcess);
        registerGetUserInfo(registry, isMainProcess);
        registerReportShowTracker(registry, isMainProcess);
        registerReportClickTrack(registry, isMainProcess);
        registerGetDefaultParams(registry, isMainProcess, utm);
        registerUnifiedParam(registry, isMainProcess);
        registerIsStatAccessSet(registry, isMainProcess);
        registerOpenApp(registry, isMainProcess);
        registerIsAppExist(registry, isMainProcess);
        registerGetAppActiveDuration(registry, isMainProcess);
        registerGetAppListActiveDuration(registry, isMainProcess);
        registerClosePage(registry, isMainProcess);
        registerInitWebView(registry, isMainProcess);
        registerSetTitleBar(registry, isMainProcess);
        registerSetTitleBarVisible(registry, isMainProcess);
        registerGetStatusBarHeight(registry, isMainProcess);
        registerUploadStatsEvent(registry, isMainProcess);
        registerGetUtmSourceType(registry, isMainProcess);
        registerGetPushInfo(registry, isMainProcess);
        registerExecCommonFunc(registry, isMainProcess);
    }

    /**
     * Must follow registerMethods: before that, mainHandler is still null and this call throws
     * NullPointerException.
     */
    @Override
    public void release() {
        // A null token removes every pending Runnable and message posted to this handler. Other
        // handlers on the main looper are untouched.
        mainHandler.removeCallbacksAndMessages(null);
    }

    /**
     * openApp passes 0 as the third constructor argument. The six methods jumpGP, openOutChrome,
     * owUserLogin, notifyRewardBack, requestStatAccess and getUserInfo pass 1; what that value
     * controls is decided inside BridgeMethod.
     */
    public final void registerOpenApp(MethodRegistry registry, boolean isMainProcess) {
        registry.register(new BridgeMethod("openApp", 1, 0)  {
            @Override
            public String invoke(Context context, String methodName, int level, String params
                    , JSONObject result, ResultCallback listener) {
                BridgeActions.openApp(context, level, params, result, listener);
                // The empty return is fixed whatever openApp does. Any outcome reaches the page
                // only through result or listener, which are passed on unchanged.
                return "";
            }
        }, isMainProcess);
    }

    /**
     * The utm value from registerMethods is passed as the last argument of jumpGP.
     */
    public final void registerJumpGP(MethodRegistry registry, boolean isMainProcess, final String utm) {
        // Because the anonymous class captures utm, the value stays reachable after
        // registerMethods returns and may still be null when invoke runs.
        registry.register(new BridgeMethod("jumpGP", 1, 1)  {
            @Override
            public String invoke(Context context, String methodName, int level, String params
                    , JSONObject result, ResultCallback listener) {
                BridgeActions.jumpGP(context, level, params, result, listener, utm);
                return "";
            }
        }, isMainProcess);
    }

    public final void registerOpenOutChrome(MethodRegistry registry, boolean isMainProcess) {
        registry.register(new BridgeMethod("openOutChrome", 1, 1)  {
            @Override
            public String invoke(Context context, String methodName, int level, String params
                    , JSONObject result, ResultCallback listener) {
                BridgeActions.openOutChrome(context, level, params, result, listener);
                return "";
            }
        }, isMainProcess);
    }

    /**
     * The JS name owUserLogin maps to BridgeActions.userLogin, not to a method of the same name,
     * so searching for the JS name will not find the action. utm is passed on exactly as in
     * jumpGP.
     */
    public final void registerOwUserLogin(MethodRegistry registry, boolean isMainProcess, final String utm) {
        registry.register(new BridgeMethod("owUserLogin", 1, 1)  {
            @Override
            public String invoke(Context context, String methodName, int level, String params
                    , JSONObject result, ResultCallback listener) {
                BridgeActions.userLogin(context, level, params, result, listener, utm);
                return "";
            }
        }, isMainProcess);
    }

    public final void registerNotifyRewardBack(MethodRegistry registry, boolean isMainProcess) {
        registry.register(new BridgeMethod("notifyRewardBack", 1, 1)  {
            @Override
            public String invoke(Context context, String methodName, int level, String params
                    , JSONObject result, ResultCallback listener) {
                // Only result is passed on; context, level, params and listener are dropped, so
                // anything notifyRewardBack needs must already be in the result object.
                BridgeActions.notifyRewardBack(result);
                return "";
            }
        }, isMainProcess);
    }

    /**
     * Any value from BridgeActions.requestStatAccess is ignored, and the wrapper answers with an
     * empty string.
     */
    public final void registerRequestStatAccess(MethodRegistry registry, boolean isMainProcess) {
        registry.register(new BridgeMethod("requestStatAccess", 1, 1) {
            @Override
            public String invoke(Context context, String methodName, int level, String params
                    , JSONObject result, ResultCallback listener) {
                BridgeActions.requestStatAccess(context, level, params, result, listener);
                return "";
            }
        }, isMainProcess);
    }

    public final void registerUnifiedParam(MethodRegistry registry, boolean isMainProcess) {
        registry.register(new BridgeMethod("unifiedParam", 1, 0) {
            @Override
            public String invoke(Context context, String methodName, int level, String params
                    , JSONObject result, ResultCallback callback) {
                // This wrapper returns the string built by BridgeActions directly, so a null from
                // getUnifiedParam reaches the registry unchanged.
                return BridgeActions.getUnifiedParam(context, level, params, result, callback);
            }
        }, isMainProcess);
    }

    /**
     * Receives the same utm value as jumpGP.
     */
    public final void registerGetDefaultParams(MethodRegistry registry, boolean isMainProcess, final String utm) {
        // Same return-through pattern as unifiedParam, plus the captured utm, which may be null
        // when invoke runs.
        registry.register(new BridgeMethod("getDefaultParams", 1, 0) {
            @Override
            public String invoke(Context context, String methodName, int level, String params
                    , JSONObject result, ResultCallback callback) {
                return BridgeActions.getDefaultParams(context, level, params, result, callback, utm);
            }
        }, isMainProcess);
    }

    public final void registerGetUtmSourceType(MethodRegistry registry, boolean isMainProcess) {
        registry.register(new BridgeMethod("getUtmSourceType", 1, 0)  {
            @Override
            public String invoke(Context context, String methodName, int level, String params
                    , JSONObject result, ResultCallback listener) {
                return BridgeActions.getUtmSourceType(context, level, params, result, listener);
            }
        }, isMainProcess);
    }

    public final void registerGetPushInfo(MethodRegistry registry, boolean isMainProcess) {
        registry.register(new BridgeMethod("getPushInfo", 1, 0)  {
            @Override
            public String invoke(Context context, String methodName, int level, String params
                    , JSONObject result, ResultCallback listener) {
                return BridgeActions.getPushInfo(context, level, params, result, listener);
            }
        }, isMainProcess);
    }

    public final void registerExecCommonFunc(MethodRegistry registry, boolean isMainProcess) {
        registry.register(new BridgeMethod("execCommonFunc", 1, 0)  {
            @Override
            public String invoke(Context context, String methodName, int level, String params
                    , JSONObject result, ResultCallback listener) {
                // params reaches BridgeActions.execCommonFunc untouched; this wrapper does no
                // parsing or checking of it.
                return BridgeActions.execCommonFunc(context, level, params, result, listener);
            }
        }, isMainProcess);
    }

    public final void registerIsStatAccessSet(MethodRegistry registry, boolean isMainProcess) {
        registry.register(new BridgeMethod("isStatAccessSet", 1, 0) {
            @Override
            public String invoke(Context context, String methodName, int level, String params
                    , JSONObject result, ResultCallback callback) {
                return BridgeActions.isStatAccessSet(context, level, params, result, callback);
            }
        }, isMainProcess);
    }

    public final void registerIsAppExist(MethodRegistry registry, boolean isMainProcess) {
        registry.register(new BridgeMethod("isAppExist", 1, 0) {
            @Override
            public String invoke(Context context, String methodName, int level, String params
                    , JSONObject result, ResultCallback callback) {
                return BridgeActions.isAppExist(context, level, params, result, callback);
            }
        }, isMainProcess);
    }

    public final void registerGetAppActiveDuration(MethodRegistry registry, boolean isMainProcess) {
        registry.register(new BridgeMethod("getAppActiveDuration", 1, 0) {
            @Override
            public String invoke(Context context, String methodName, int level, String params
                    , JSONObject result, ResultCallback callback) {
                // getAppActiveDuration and getAppListActiveDuration are separate registrations
                // with separate actions; neither calls the other here.
                return BridgeActions.getAppActiveDuration(context, level, params, result, callback);
            }
        }, isMainProcess);
    }

    public final void registerGetAppListActiveDuration(MethodRegistry registry, boolean isMainProcess) {
        registry.register(new BridgeMethod("getAppListActiveDuration", 1, 0) {
            @Override
            public String invoke(Context context, String methodName, int level, String params
                    , JSONObject result, ResultCallback callback) {
                return BridgeActions.getAppListActiveDuration(context, level, params, result, callback);
            }
        }, isMainProcess);
    }


    public final void registerClosePage(MethodRegistry registry, boolean isMainProcess) {
        registry.register(new BridgeMethod("closePage", 1, 0) {
            @Override
            public String invoke(Context context, String methodName, int level, String params
                    , JSONObject result, ResultCallback callback) {
                return BridgeActions.closePage(context, level, params, result, callback);
            }
        }, isMainProcess);
    }

    public final void registerReportShowTracker(MethodRegistry registry, boolean isMainProcess) {
        registry.register(new BridgeMethod("reportShowTracker", 1, 0) {
            @Override
            public String invoke(Context context, String methodName, int level, String params
                    , JSONObject result, ResultCallback callback) {
                // Like notifyRewardBack, this passes on only result, so the tracker call sees none
                // of context, params or callback.
                BridgeActions.reportShowTracker(result);
                return "";
            }
        }, isMainProcess);
    }

    public final void registerReportClickTrack(MethodRegistry registry, boolean isMainProcess) {
        registry.register(new BridgeMethod("reportClickTrack", 1, 0) {
            @Override
            public String invoke(Context context, String methodName, int level, String params
                    , JSONObject result, ResultCallback callback) {
                // Mirrors reportShowTracker: third argument 0, only result forwarded, and the
                // answer is always an empty string.
                BridgeActions.reportClickTrack(result);
                return "";
            }
        }, isMainProcess);
    }

    public final void registerInitWebView(MethodRegistry registry, boolean isMainProcess) {
        registry.register(new BridgeMethod("initWebView", 1, 0) {
            @Override
            public String invoke(Context context, String methodName, int level, String params
                    , JSONObject result, ResultCallback callback) {
                return BridgeActions.initWebView(context, level, params, result, callback);
            }
        }, isMainProcess);
    }

    public final void registerSetTitleBar(MethodRegistry registry, boolean isMainProcess) {
        registry.register(new BridgeMethod("setTitleBar", 1, 0) {
            @Override
            public String invoke(Context context, String methodName, int level, String params
                    , JSONObject result, ResultCallback callback) {
                return BridgeActions.setTitleBar(context, level, params, result, callback);
            }
        }, isMainProcess);
    }

    public final void registerSetTitleBarVisible(MethodRegistry registry, boolean isMainProcess) {
        registry.register(new BridgeMethod("setTitleBarVisible", 1, 0) {
            @Override
            public String invoke(Context context, String methodName, int level, String params
                    , JSONObject result, ResultCallback callback) {
                return BridgeActions.setTitleBarVisible(context, level, params, result, callback);
            }
        }, isMainProcess);
    }

    public final void registerGetStatusBarHeight(MethodRegistry registry, boolean isMainProcess) {
        registry.register(new BridgeMethod("getStatusBarHeight", 1, 0) {
            @Override
            public String invoke(Context context, String methodName, int level, String params
                    , JSONObject result, ResultCallback callback) {
                return BridgeActions.getStatusBarHeight(context, level, params, result, callback);
            }
        }, isMainProcess);
    }

    public final void registerUploadStatsEvent(MethodRegistry registry, boolean isMainProcess) {
        registry.register(new BridgeMethod("uploadStatsEvent", 1, 0) {
            @Override
            public String invoke(Context context, String methodName, int level, String params
                    , JSONObject result, ResultCallback callback) {
                return BridgeActions.uploadStatsEvent(context, level, params, result, callback);
            }
        }, isMainProcess);
    }

    public final void registerGetUserInfo(MethodRegistry registry, boolean isMainProcess) {
        registry.register(new BridgeMethod("getUserInfo", 1, 1) {
            @Override
            public String invoke(Context context, String methodName, int level, String params
                    , JSONObject result, ResultCallback callback) {
                // getUserInfo uses the 1, 1 form and discards the action's outcome, so data for
                // the page must come back through result or callback.
                BridgeActions.getUserInfo(context, level, params, result, callback);
                return "";
            }
        }, isMainProcess);
    }
}
