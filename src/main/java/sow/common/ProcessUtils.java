/*
 * Decides whether the code runs in the app's main process by comparing the current process name
 * with a configured name, or with the package name when none is configured. The configured name is
 * read from manifest meta-data once and kept in processName. getProcessName returns the cached
 * name first. Otherwise it calls Application.getProcessName reflectively on API 28 and up, and
 * below that walks the application's internal LoadedApk and ActivityThread objects. Only that
 * older path fills the cache.
 */
package sow.common;

import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class ProcessUtils {

    /**
     * Holds the "com.brivatix.process" meta-data value. When it is empty, the package name is taken as
     * the main process name.
     */
    public static String processName;
    @Nullable
    public static String cachedProcessName;

    public static boolean isMainProcess(Context context) {
        if (context == null) {
            return false;
        }

        // The default "" is non-null, so the meta-data lookup runs only once even when the key is
        // absent.
        if (processName == null) {
            processName = ManifestUtils.getMetaData(context, "com.brivatix.process", "");
        }
        String currentProcess = getProcessName(context);
        String packageName = context.getPackageName();

        if (!TextUtils.isEmpty(processName)) {
            return TextUtils.equals(processName, currentProcess);
        } else {
            return TextUtils.equals(packageName, currentProcess);
        }
    }

    @Nullable
    public static String getProcessName(Context context) {
        if (cachedProcessName != null) {
            return cachedProcessName;
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            return currentProcessName();
        }

        Context applicationContext = context.getApplicationContext();
        // The reflective walk needs an Application; a null result is not cached, so later calls
        // try again.
        if (!(applicationContext instanceof Application)) {
            return null;
        }

        cachedProcessName = processNameFromActivityThread((Application) applicationContext);
        return cachedProcessName;
    }

    @Nullable
    public static String currentProcessName() {
        try {
            // The method is static, so invoke takes a null receiver; any reflection failure yields
            // null.
            Method currentProcessName = Application.class.getMethod("getProcessName");
            return (String) currentProcessName.invoke(null);
        } catch (Exception ignore) {
            return null;
        }
    }

    // Reads the process name through LoadedApk.mActivityThread
    @Nullable
    public static String processNameFromActivityThread(Application application) {
        try {
            // getField searches public fields, including inherited ones, so it reaches mLoadedApk
            // through a subclass; the later getDeclared lookups see only the runtime class itself.
            Field mLoadedApkField = application.getClass().getField("mLoadedApk");
            mLoadedApkField.setAccessible(true);
            Object mLoadedApk = mLoadedApkField.get(application);
            Field mActivityThreadField = mLoadedApk.getClass().getDeclaredField("mActivityThread");
            mActivityThreadField.setAccessible(true);
            Object mActivityThread = mActivityThreadField.get(mLoadedApk);
            Method getProcessNameMethod = mActivityThread.getClass().getDeclaredMethod("getProcessName");
            return (String) getProcessNameMethod.invoke(mActivityThread);
        } catch (Exception ignore) {
            return null;
        }
    }
}
