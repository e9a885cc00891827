/*
 * Reports connectivity state from ConnectivityManager and opens system settings screens so the
 * user can turn a connection on. The active-network queries go through getActiveNetworkInfo, which
 * uses the application context, and they answer false, null or a pair of false flags instead of
 * throwing. openWifiSettings chooses between switching mobile data on, the roaming screen and the
 * general settings screen. The roaming screen falls back to openSettings when it cannot start.
 */
package sow.cl;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.util.Pair;

import androidx.annotation.Nullable;

import sow.log.Logger;
import sow.offerwall.AppContext;

public class NetworkUtils {
    public static boolean isConnected(Context context) {
        // The pair is (mobile-or-other, wifi), so a connected active network of any type makes
        // this true.
        Pair<Boolean, Boolean> enabledNetworkPair = getConnectedTypes(context);
        return enabledNetworkPair.first || enabledNetworkPair.second;
    }

    public static Pair<Boolean, Boolean> getConnectedTypes(Context context) {
        boolean is2gOr3gNetwork = false;
        boolean isWifiNetwork = false;
        try {
            NetworkInfo netInfo = getActiveNetworkInfo(context);
            // Both isConnected and state CONNECTED are required; a null active network leaves both
            // flags false.
            if (netInfo != null && netInfo.isConnected() && netInfo.getState() == NetworkInfo.State.CONNECTED) {
                switch (netInfo.getType()) {
                    case ConnectivityManager.TYPE_MOBILE:
                        is2gOr3gNetwork = true;
                        break;
                    case ConnectivityManager.TYPE_WIFI:
                        isWifiNetwork = true;
                        break;
                    // Any non-wifi type, such as TYPE_ETHERNET, is reported through the first flag
                    // together with mobile.
                    default:
                        is2gOr3gNetwork = true;
                }
            }
        } catch (Exception ignored) {
        }
        // At most one flag is true, because only the single active network is inspected.
        return new Pair<>(is2gOr3gNetwork, isWifiNetwork);
    }

    public static boolean hasConnectedNetwork(Context context) {
        boolean wasConnected = false;
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            // This overload uses the given context directly rather than its application context;
            // an exception is logged and reported as false.
            wasConnected = hasConnectedNetwork(cm);
        } catch (Exception e) {
            Logger.e("NetworkUtils", e.toString());
        }
        return wasConnected;
    }

    public static boolean hasConnectedNetwork(ConnectivityManager cm) {
        // Every network the manager knows is scanned, not just the active one, so a connected
        // network that is not active still gives true.
        if (cm != null && cm.getAllNetworkInfo() != null) {
            for (NetworkInfo ni : cm.getAllNetworkInfo()) {
                if (ni.getState() == NetworkInfo.State.CONNECTED) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * With wifi enabled and shouldEnable true, mobile data is switched on directly up to API 19
     * and the roaming screen is opened later. Otherwise the general settings screen opens. The
     * wifi manager comes from AppContext, not from the argument.
     */
    public static void openWifiSettings(Context context) {
        WifiManager wifi = (WifiManager) AppContext.get()
                .getApplicationContext()
                .getSystemService(Context.WIFI_SERVICE);
        if (wifi != null) {
            if (wifi.isWifiEnabled() && MobileDataUtils.shouldEnable(context)) {
                if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
                    MobileDataUtils.setMobileDataEnabled(context, true);
                } else {
                    openDataRoamingSettings(context);
                }
            } else {
                openSettings(context);
            }
        } else {
            openSettings(context);
        }
    }

    /**
     * 打开系统设置页面
     *
     * @param context context
     */
    public static void openSettings(Context context) {
        //打开系统设置页面
        try {
            Intent intent = null;
            // GINGERBREAD_MR1 is API 10, so API 11 and later open the main settings screen and
            // older releases open the wireless screen.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
                intent = new Intent(Settings.ACTION_SETTINGS);
            } else {
                intent = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
            }
            // NEW_TASK lets the activity start from a non-activity context; any failure to start
            // is dropped silently.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception e) {
        }
    }

    /**
     * 打开漫游设置
     *
     * @param context context
     */
    public static void openDataRoamingSettings(Context context) {
        try {
            Intent intent = new Intent(Settings.ACTION_DATA_ROAMING_SETTINGS);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception e) {
            // If no activity handles the roaming action, or starting it fails, the general
            // settings screen opens instead.
            openSettings(context);
        }
    }

    /**
     * Only isConnected is checked here, not the state or the type; null info or any exception
     * gives false.
     */
    public static boolean isNetworkConnected(Context context) {
        try {
            NetworkInfo netInfo = getActiveNetworkInfo(context);
            if (netInfo == null) {
                return false;
            }
            if (netInfo.isConnected()) {
                return true;
            }
            return false;
        } catch (Exception ignored) {
        }
        return false;
    }

    @Nullable
    public static NetworkInfo getActiveNetworkInfo(Context context) {
        // The result is null when the service is missing or any exception occurs, so callers must
        // handle null.
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
            if (cm == null) {
                return null;
            }
            return cm.getActiveNetworkInfo();
        } catch (Exception ignored) {
        }
        return null;
    }
}
