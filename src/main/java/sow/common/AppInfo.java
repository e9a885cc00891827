/*
 * Static identity values: the app id and package name come from a context, the host version code
 * from AppVersion, the SDK version from two constants, and the channel from the installer package.
 * getPackageName and getChannel call AppContext.get without a null check.
 */
package sow.common;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.text.TextUtils;

import sow.offerwall.AppContext;
import sow.util.AppUtils;
import sow.util.AppVersion;

/**
 * The host app and SDK identity sent with SDK requests. The app id is the package name.
 */
public class AppInfo {
    /**
     * CacheState stores and compares this code, so a new value makes an existing web cache read as
     * dirty.
     */
    public static final int SDK_VERSION_CODE = 3120614;
    public static final String SDK_VERSION_NAME = "3.12.6.14";

    public static String getAppId(Context context) {
        return context.getPackageName();
    }

    public static String getPackageName() {
        return AppContext.get().getPackageName();
    }

    public static int getAppVersion(Context context) {
        PackageInfo info = AppVersion.getPackageInfo(context);
        // Missing package info gives 0 instead of throwing.
        return info == null ? 0 : info.versionCode;
    }

    public static String getSdkVersion() {
        return SDK_VERSION_NAME;
    }

    public static int getSdkVersionCode() {
        return SDK_VERSION_CODE;
    }

    /**
     * The store that installed the host app, "" when unknown.
     */
    public static String getChannel() {
        Context context = AppContext.get();
        String installer = AppUtils.getInstallerPackageName(context, context.getPackageName());
        return TextUtils.isEmpty(installer) ? "" : installer;
    }

    /**
     * Whether the host app ships the "_ex" variant of the SDK's full-screen layouts.
     */
    public static boolean isEx(Context context) {
        // getIdentifier returns 0 when the host package has no layout with that name, so the
        // result is false.
        return context.getResources().getIdentifier("san_full_screen_native_layout_ex", "layout",
                context.getPackageName()) != 0;
    }
}
