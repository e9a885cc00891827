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
            // position > 0 returns a URL that starts with "?" unchanged, and null or empty input
            // also falls through as is.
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
        String adName = "UNKNOWN";
        try {
            NetworkStatus status = NetworkStatus.getCurrent(context);
            if (status == null) {
                return adName;
            }

            // 移动网络，按制式细分
            if (status.getType() == NetworkStatus.NetworkType.MOBILE) {
                if (status.getSubtype() == NetworkStatus.NetworkSubtype.UNKNOWN) {
                    adName = "MOB_UNKNOWN";
                } else if(status.getSubtype() == NetworkStatus.NetworkSubtype.MOBILE_2G) {
                    adName = "MOB_2G";
                } else if(status.getSubtype() == NetworkStatus.NetworkSubtype.MOBILE_3G) {
                    adName = "MOB_3G";
                } else if (status.getSubtype() == NetworkStatus.NetworkSubtype.MOBILE_4G) {
                    adName = "MOB_4G";
                } else {
                    // Any mobile subtype not listed above is also reported as MOB_UNKNOWN.
                    adName = "MOB_UNKNOWN";
                }
            } else if (status.getType() == NetworkStatus.NetworkType.WIFI) {
                adName = "WIFI";
            } else if (status.getType() == NetworkStatus.NetworkType.OFFLINE) {
                adName = "OFFLINE";
            } else {
                adName = "UNKNOWN";
            }
        } catch (Exception ex) {
            adName = "UNKNOWN";
        }
        return adName;
    }
}
