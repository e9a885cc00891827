package sow.core;

import android.app.Application;
import android.content.Context;

import com.brivatix.ads.CommonActivityLifecycle;

/**
 * The offerwall core when it runs without the ad SDK: its start tracks the app's activities.
 */
public class CoreManager {
    public static volatile Context context;
    public static volatile boolean enabled = true;
    public static volatile int versionCode;

    public static boolean isInitialized() {
        return context != null;
    }

    public static void init(Context ctx) {
        context = ctx.getApplicationContext();
    }

    public static void setEnabled(boolean enable) {
        enabled = enable;
    }

    public static void setVersionCode(int code) {
        versionCode = code;
    }

    public static void start() {
        try {
            if (enabled && context instanceof Application) {
                CommonActivityLifecycle.getInstance().register((Application) context);
            }
        } catch (Exception e) {
            if (errorHandler != null) errorHandler.onError(e);
        }
    }

    public static volatile ErrorHandler errorHandler;

    public static void setErrorHandler(ErrorHandler handler) {
        errorHandler = handler;
    }

    /** Receives the errors that the core reports. */
    public interface ErrorHandler {
        void onError(Throwable error);
    }
}
