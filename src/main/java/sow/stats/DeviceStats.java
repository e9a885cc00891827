/*
 * Turns device checks into two events, "Device_SensorInfo" and "Device_RootState". Each boolean is
 * sent as the string "true" or "false".
 */
package sow.stats;

import android.content.Context;

import java.util.LinkedHashMap;

/**
 * Device-check stats: which sensors the device has, whether a listed wall app is installed, and
 * whether it looks rooted.
 */
public class DeviceStats {
    public static void recordSensorInfo(Context context, boolean proximity, boolean gyroscope,
                                        boolean accelerometer, boolean wallApp) {
        // A LinkedHashMap is also a HashMap, so Stats.onEvent hands this map to the sink uncopied
        // and the keys keep this insertion order in both the log line and the event.
        LinkedHashMap<String, String> map = new LinkedHashMap<>();
        map.put("proximity", String.valueOf(proximity));
        map.put("gyroscope", String.valueOf(gyroscope));
        map.put("accelerometer", String.valueOf(accelerometer));
        map.put("wall_app", String.valueOf(wallApp));
        Stats.onEvent(context, "Device_SensorInfo", map);
    }

    public static void recordRootState(Context context, boolean rooted) {
        LinkedHashMap<String, String> map = new LinkedHashMap<>();
        map.put("root", String.valueOf(rooted));
        Stats.onEvent(context, "Device_RootState", map);
    }
}
