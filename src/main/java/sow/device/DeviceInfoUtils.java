/*
 * Builds an ordered map of the error text, device model, SDK level and network type, and sends it
 * as the "ERR_SdkReport" stats event.
 */
package sow.device;

import android.content.Context;
import android.os.Build;

import java.util.LinkedHashMap;

import sow.stats.Stats;
import sow.util.NetworkTypeResolver;

/**
 * Sends an error report made while the app is in the background, with the device it happened on.
 */
public class DeviceInfoUtils {
    public static void process(Context context, String error) {
        // LinkedHashMap keeps insertion order, so the event's parameters always arrive as error,
        // model, os_ver, net.
        LinkedHashMap<String, String> map = new LinkedHashMap<>();
        map.put("error", error);
        map.put("model", Build.MODEL);
        map.put("os_ver", String.valueOf(Build.VERSION.SDK_INT));
        map.put("net", NetworkTypeResolver.getNetworkType(context));
        Stats.onEvent(context, "ERR_SdkReport", map);
    }
}
