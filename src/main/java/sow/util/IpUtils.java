/*
 * Reads the override from UploadSettings first, and only when it is empty touches the network
 * interfaces.
 */
package sow.util;

import android.text.TextUtils;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;

import sow.common.UploadSettings;

/**
 * The IP address sent in debug requests: the one set by the control broadcast, else the device's
 * first non-loopback IPv4 address.
 */
public class IpUtils {
    public static String getLocalIp() {
        String ip = UploadSettings.getIpInfo();
        if (!TextUtils.isEmpty(ip)) {
            return ip;
        }
        try {
            // Interfaces and addresses are scanned in the order the system lists them, so with
            // several interfaces the result depends on that order. IPv6 addresses are skipped.
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(ni.getInetAddresses())) {
                    if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (Exception ignored) {
        }
        // Reached when no interface qualifies, or when enumeration throws, for example when
        // getNetworkInterfaces returns null and Collections.list fails.
        return "";
    }
}
