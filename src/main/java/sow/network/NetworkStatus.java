/*
 * Sorts the active connection into a type (offline, Wi-Fi or mobile) and, for mobile, into a
 * generation bucket. getCurrent reads the active NetworkInfo once and builds an immutable
 * snapshot. It does not listen for changes, so callers must call it again to see a new state.
 */
package sow.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import sow.cl.NetworkUtils;

/**
 * The device's current connection: its type and, for mobile, its generation.
 */
public class NetworkStatus {
    public enum NetworkType {MOBILE, WIFI, OFFLINE}

    public enum NetworkSubtype {UNKNOWN, MOBILE_2G, MOBILE_3G, MOBILE_4G}

    public final NetworkType type;
    public final NetworkSubtype subtype;

    public NetworkStatus(NetworkType type, NetworkSubtype subtype) {
        this.type = type;
        this.subtype = subtype;
    }

    public static NetworkStatus getCurrent(Context context) {
        NetworkInfo info = NetworkUtils.getActiveNetworkInfo(context);
        // Having no active network and having one that is not yet connected both count as OFFLINE,
        // so a network that is still connecting is reported as offline.
        if (info == null || !info.isConnected()) {
            return new NetworkStatus(NetworkType.OFFLINE, NetworkSubtype.UNKNOWN);
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return new NetworkStatus(NetworkType.WIFI, NetworkSubtype.UNKNOWN);
        }
        // Any connected network that is not Wi-Fi is treated as MOBILE, with its generation taken
        // from toSubtype.
        return new NetworkStatus(NetworkType.MOBILE, toSubtype(info.getSubtype()));
    }

    /**
     * Maps a TelephonyManager network type to a generation. For example, NETWORK_TYPE_EDGE gives
     * MOBILE_2G, HSPAP gives MOBILE_3G and LTE gives MOBILE_4G. Any type not listed here gives
     * UNKNOWN.
     */
    public static NetworkSubtype toSubtype(int networkType) {
        switch (networkType) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
                return NetworkSubtype.MOBILE_2G;
            case TelephonyManager.NETWORK_TYPE_UMTS:
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_EHRPD:
            case TelephonyManager.NETWORK_TYPE_HSPAP:
                return NetworkSubtype.MOBILE_3G;
            case TelephonyManager.NETWORK_TYPE_LTE:
                return NetworkSubtype.MOBILE_4G;
            default:
                return NetworkSubtype.UNKNOWN;
        }
    }

    public NetworkType getType() {
        return type;
    }

    public NetworkSubtype getSubtype() {
        return subtype;
    }
}
