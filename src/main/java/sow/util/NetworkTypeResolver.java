/*
 * Two static helpers: one trims a URL at its first question mark, and the other maps the current
 * NetworkStatus to a fixed label (WIFI, OFFLINE, MOB_2G/3G/4G, MOB_UNKNOWN or UNKNOWN). The label
 * falls back to UNKNOWN when the status is null or the lookup throws.
 */
package sow.util;

import android.content.Context;
import android.text.TextUtils;

import sow.network.NetworkStatus;

public class NetworkTypeResolver {

    /**
     * 去除请求转题的参数内容，只保留前面的URL
     */
    public static String stripQuery(String url) {
        if (!TextUtils.isEmpty(url)) {
            int position = url.indexOf("?");
            if (position > 0) {
                return url.substring(0, position);
            }
        }
        return url;
    }

    /**
     * 获取网络类型
     */
    public static String getNetworkType(Context context) {
        String networkType = "UNKNOWN";
        try {
            NetworkStatus status = NetworkStatus.getCurrent(context);
            if (status == null) {
                return networkType;
            }

            // 移动网络，按制式细分
            if (status.getType() == NetworkStatus.NetworkType.MOBILE) {
                // Mobile subtypes other than 2G, 3G and 4G, including UNKNOWN, all yield
                // MOB_UNKNOWN.
                if (status.getSubtype() == NetworkStatus.NetworkSubtype.UNKNOWN) {
                    networkType = "MOB_UNKNOWN";
                } else if(status.getSubtype() == NetworkStatus.NetworkSubtype.MOBILE_2G) {
                    networkType = "MOB_2G";
                } else if(status.getSubtype() == NetworkStatus.NetworkSubtype.MOBILE_3G) {
                    networkType = "MOB_3G";
                } else if (status.getSubtype() == NetworkStatus.NetworkSubtype.MOBILE_4G) {
                    networkType = "MOB_4G";
                } else {
                    networkType = "MOB_UNKNOWN";
                }
            } else if (status.getType() == NetworkStatus.NetworkType.WIFI) {
                networkType = "WIFI";
            } else if (status.getType() == NetworkStatus.NetworkType.OFFLINE) {
                networkType = "OFFLINE";
            } else {
                networkType = "UNKNOWN";
            }
        } catch (Exception ex) {
            networkType = "UNKNOWN";
        }
        return networkType;
    }
}
