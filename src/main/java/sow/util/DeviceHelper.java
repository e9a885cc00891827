/*
 * Collects device identifiers for request parameters, and every getter returns "" rather than null
 * or throwing. The advertising id is read by reflection, so the SDK still runs without Play
 * services. That id is kept in memory and in the "device_helper" prefs, so getGaid can fall back
 * to the stored copy when init has not succeeded in this process. getAdvertisingIdInfo blocks and
 * is not allowed on the main thread.
 */
package sow.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Configuration;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.net.NetworkInterface;
import java.util.Collections;

import sow.cl.SharedSettings;
import sow.log.Logger;

/**
 * The device's identifiers for request parameters. The advertising id comes from Google Play
 * services when the app has them; init reads it off the main thread and keeps it.
 */
public class DeviceHelper {
    /**
     * The last advertising id read or loaded; it stays null until init or getGaid fills it.
     */
    public static volatile String gaid;
    /** Set once init has read the advertising id, so a later init leaves it as it is. */
    public static volatile boolean gaidRead;

    public static void init(Context context) {
        // Only a successful, non-empty read sets the flag, so a failed attempt is retried on the
        // next init.
        if (gaidRead) return;
        try {
            // A missing class or a failing call ends in the catch and is only logged, leaving gaid
            // and gaidRead unchanged.
            Object info = Class.forName("com.google.android.gms.ads.identifier.AdvertisingIdClient")
                    .getMethod("getAdvertisingIdInfo", Context.class).invoke(null, context);
            String id = (String) info.getClass().getMethod("getId").invoke(info);
            if (!TextUtils.isEmpty(id)) {
                gaid = id;
                new SharedSettings(context, "device_helper").putString("gaid", id);
                gaidRead = true;
            }
        } catch (Throwable e) {
            Logger.d("DeviceHelper", "no advertising id: " + e);
        }
    }

    public static String getGaid(Context context) {
        // Loads the stored id only while memory holds none. An empty stored value is cached as "",
        // so later calls skip the prefs until init sets a real id.
        if (gaid == null && context != null) {
            gaid = new SharedSettings(context, "device_helper").getString("gaid", "");
        }
        return gaid == null ? "" : gaid;
    }

    @SuppressLint("HardwareIds")
    public static String getAndroidId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    /**
     * The device id is simply the Android ID.
     */
    public static String getDeviceId(Context context) {
        return getAndroidId(context);
    }

    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getImei(Context context) {
        // A missing manager or a denied permission throws inside the try, and the call then
        // returns "".
        try {
            String imei = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getImei();
            return imei == null ? "" : imei;
        } catch (Exception e) {
            return "";
        }
    }

    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getImsi(Context context) {
        try {
            String imsi = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getSubscriberId();
            return imsi == null ? "" : imsi;
        } catch (Exception e) {
            return "";
        }
    }

    /** The Wi-Fi MAC address, or "" where the system hides it. */
    public static String getMac(Context context) {
        try {
            // Only the interface named wlan0 is used. Each byte becomes a lowercase hex pair
            // joined by colons, so bytes 0x0a and 0x1b give "0a:1b". With no wlan0, or when
            // enumeration throws, the result is "".
            for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                if (!"wlan0".equalsIgnoreCase(nif.getName())) continue;
                byte[] mac = nif.getHardwareAddress();
                if (mac == null) return "";
                StringBuilder sb = new StringBuilder();
                for (byte b : mac) {
                    if (sb.length() > 0) sb.append(':');
                    sb.append(String.format("%02x", b));
                }
                return sb.toString();
            }
        } catch (Exception ignored) {
        }
        return "";
    }

    /** "pad" on screens at least 600dp wide, else "phone". */
    public static String getDeviceType(Context context) {
        Configuration config = context.getResources().getConfiguration();
        // smallestScreenWidthDp does not change with orientation, so a device gives the same
        // answer in portrait and in landscape.
        return config.smallestScreenWidthDp >= 600 ? "pad" : "phone";
    }
}
