/*
 * Starts ad network adapters and reads per-network settings. initialize and initializeInActivity
 * return early when SdkEnv says to skip. Otherwise initializeAdapters scans every AdNetwork, marks
 * adapterReady when a network's classes exist, and dispatches that network to the Activity path or
 * the Context path by needInitInActivity. invokeInitializeMethod then calls the static initialize
 * and getVersion methods by reflection, and callBackOnUIThread publishes the readiness flag to
 * SdkEnv. The class also caches manifest meta-data values and tracks which full-screen ads are
 * showing by a loader-plus-format key.
 */
package com.brivatix.ads;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import sow.an.AdNetwork;
import sow.env.SdkEnv;
import sow.init.SdkInitializer;
import sow.log.Logger;
import sow.common.ManifestUtils;
import sow.cl.Reflector;

public class AdSourceHelper {

    /**
     * Only non-empty values are cached, so a missing key is read from the manifest again on each
     * call.
     */
    public static final HashMap<String, String> sourceCache = new HashMap<>();
    /**
     * Keys are a loader name followed by a format name; the value is always true, and a missing
     * key means not showing.
     */
    public static final Map<String, Boolean> singleFullAdShowing = new ConcurrentHashMap<>();
    /**
     * The shown code only ever sets this to true, once any network's required classes are found.
     */
    public static boolean adapterReady = false;

    private static final byte[] encoded;
    private static final int mask;

    static {
        byte[] data = {106, 22, 120, 40, -21, 2, -22, -5, -2, -3, 46, -61, -20, -7, -14, 7, -17, -14, 62, -29, -52, -7, -14, 7, -27, -4};
        mask = 189;
        encoded = data;
    }

    // Decodes an obfuscated string from the encoded bytes
    private static String decode(int seed, int lengthAdjust, byte start) {
        int last = 22 - 2 * lengthAdjust;
        byte[] out = new byte[last + 1];
        int pos = 3 - 3 * start;
        int value = 2 * seed + 97;
        int index = 0;
        while (true) {
            pos++;
            out[index] = (byte) value;
            if (index++ == last) {
                return new String(out, 0);
            }
            value = value - encoded[pos] - 8;
        }
    }

    public static void initialize(Context context) {
        Logger.d("InitHelper", "#initialize");
        if (SdkEnv.shouldSkipInit()) {
            return;
        }
        initializeAdapters(context, false);
    }

    public static void initializeInActivity(Activity activity) {
        Logger.d("InitHelper", "#initializeInActivity");
        if (SdkEnv.shouldSkipInit()) {
            return;
        }
        initializeAdapters(activity, true);
    }

    /**
     * Each available network is initialized on exactly one path: Activity-only networks when
     * isFromActivity is true, the rest otherwise.
     */
    public static void initializeAdapters(final Context context, final boolean isFromActivity) {
        TaskHelper.getInstance().run(new Task.UICallBackTask() {
            @Override
            public void execute() throws Exception {
                super.execute();
                for (AdNetwork network : AdNetwork.values()) {
                    // Both classes must be loadable; otherwise the network is skipped and does not
                    // count toward adapterReady.
                    if (isClassAvailable(network.initHelperClazz) && isClassAvailable(network.necessaryClazzName)) {
                        setAdapterReady(true);
                        if (isFromActivity) {
                            if (network.needInitInActivity) {
                                invokeInitialize(context, network, true);
                            }
                        } else if (!network.needInitInActivity) {
                            invokeInitialize(context, network, false);
                        }
                    }
                }
            }

            @Override
            public void callBackOnUIThread() {
                SdkEnv.setHasAdapters(isAdapterReady());
                Logger.d("InitHelper", "#Initialize finish isFromGp:" + isAzFromGp() + ", hasAdapters:" + isAdapterReady() + ", isFromActivity:" + isFromActivity);
            }
        });
    }

    public static boolean setAdapterReady(boolean isAdapterReady) {
        adapterReady = isAdapterReady;
        return isAdapterReady;
    }

    public static void invokeInitialize(Context context, AdNetwork adapter, boolean isFromActivity) {
        invokeInitializeMethod(context, adapter, isFromActivity);
    }

    /**
     * Each network runs in its own task. A failed initialize is logged and leaves isSupport
     * unchanged, and getVersion is still attempted.
     */
    public static void invokeInitializeMethod(final Context context, final AdNetwork network, final boolean isFromActivity) {
        TaskHelper.getInstance().run(new Task() {
            @Override
            public void execute() {
                try {
                    Reflector.invokeStaticMethod(network.initHelperClazz, "initialize", new Class[]{Class.forName(decode(0, 0, (byte) 0))}, new Object[]{context});
                    network.isSupport = true;
                } catch (Throwable e) {
                    Logger.e("InitHelper", e);
                }
                try {
                    network.networkVersion = (String) Reflector.invokeStaticMethod(network.initHelperClazz, "getVersion", null, null);
                } catch (Throwable e) {
                    Logger.e("InitHelper", e);
                }
                Logger.i("InitHelper", "#invokeInitializeMethod " + network.networkName + " finish [" + network.networkVersion + "], isFromActivity:" + isFromActivity);
            }
        });
    }

    @NonNull
    public static String getAdSourceKey(@NonNull Context context, @NonNull String name) {
        // Keys are read as "com.brivatix.key." + name.
        return getAdSourceValueByKey(context, "com.brivatix.key." + name);
    }

    /**
     * An empty key, a missing entry or an empty meta-data value all yield "".
     */
    public static String getAdSourceValueByKey(@NonNull Context context, @NonNull String key) {
        if (TextUtils.isEmpty(key)) {
            return "";
        }
        if (sourceCache.containsKey(key)) {
            return sourceCache.get(key);
        }
        String value = ManifestUtils.getMetaData(context, key);
        if (!TextUtils.isEmpty(value)) {
            sourceCache.put(key, value);
            return value;
        }
        return "";
    }

    public static boolean hasClass(String className) {
        return Reflector.classExists(className);
    }

    public static boolean isAdapterReady() {
        return adapterReady;
    }

    /**
     * True only when the stored value is exactly "true"; TextUtils.equals also handles null.
     */
    public static boolean isAzFromGp() {
        return TextUtils.equals(SdkInitializer.getFromGooglePlay(), "true");
    }

    public static void addShowingSingleFullScreenAd(String loader, AdFormat adFormat) {
        singleFullAdShowing.put(loader + adFormat.getName(), true);
    }

    public static void removeShowingSingleFullScreenAd(String loader, AdFormat adFormat) {
        singleFullAdShowing.remove(loader + adFormat.getName());
    }

    /**
     * Returns a Boolean that is never null; an absent key gives false.
     */
    public static Boolean isSingleFullAdShowing(@NonNull String loaderName, @NonNull AdFormat adFormat) {
        Boolean showing = singleFullAdShowing.get(loaderName + adFormat.getName());
        return showing != null && showing;
    }

    public static boolean isClassAvailable(String className) {
        return hasClass(className);
    }
}
