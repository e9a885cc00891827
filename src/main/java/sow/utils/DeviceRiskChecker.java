/*
 * Classifies the device for fraud risk and reports device traits. checkDeviceRisk reads cloud
 * switches and returns a status string: "1001" when any of the proximity, gyroscope or
 * accelerometer sensors is missing, "1002" when the SIM check is on and no SIM data is found,
 * "1003" when the app check is on and a listed package is launchable, else "1000".
 * reportDeviceInfo runs on a TaskHelper task and records sensor presence, the listed-app result
 * and a root guess in DeviceStats. The package list comes from a launcher intent query on a
 * PackageManager that is obtained by reflection, using names that decodeString builds from
 * ENCODED_DATA.
 */
package sow.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.brivatix.ads.Task;
import com.brivatix.ads.TaskHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

import sow.manager.CloudConfig;
import sow.offerwall.AppContext;
import sow.device.SimInfoProvider;
import sow.stats.DeviceStats;

public class DeviceRiskChecker {
    /**
     * Delta table read by decodeString: string index k starts at offset 22k+4, and each entry
     * adjusts the previous character. The array is public and mutable, so any write to it changes
     * the names used for reflection.
     */
    public static final byte[] ENCODED_DATA = {65, 121, 66, -42, 21, -2, 22, 5, 2, 3, -46, 61, 20, 7, 14, -7, 17, 14,
            -62, 29, 52, 7, 14, -7, 27, 4, 6, 23, -28, 25, 10, 16, -2, 14, 6, -16, 28, 21, -5, 14, 6, 21};
    public static final int SEED;

    static {
        SEED = 28;
    }

    public static String checkDeviceRisk() {
        final Context ctx = AppContext.get();
        // When the overall defense switch is off (it defaults to on), the device is reported as
        // normal with "1000" and no checks run.
        if (!CloudConfig.getBoolean(ctx, "defense_device_switch", true))
            return "1000";
        // The sensor check always runs when defense is on, and its result wins over the SIM and
        // app checks. Those two run in order, and the first one that matches decides the code.
        if (!hasAllSensors(ctx)) return "1001";
        // The SIM and app checks default to off, so without cloud config only the sensor check can
        // flag a device.
        if (CloudConfig.getBoolean(ctx, "defense_check_sim", false)
                && hasNoSimInfo(ctx)) return "1002";
        if (CloudConfig.getBoolean(ctx, "defense_check_wall_app", false)
                && hasClimbWallApp(ctx)) return "1003";
        return "1000";
    }

    public static void reportDeviceInfo(final Context context) {
        // The checks run later on a TaskHelper task, so this method returns before anything is
        // recorded. The captured context must stay usable until the task runs.
        TaskHelper.getInstance().run(new Task() {
            @Override
            public void execute() throws Exception {
                // Unlike hasAllSensors, nothing here catches failures: a null SensorManager makes
                // the sensor helpers throw out of execute.
                SensorManager sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
                boolean hasProximity = hasProximitySensor(sensorManager);
                boolean hasGyro = hasGyroscope(sensorManager);
                boolean hasAccel = hasAccelerometer(sensorManager);
                boolean hasWallApp = hasClimbWallApp(context);
                DeviceStats.recordSensorInfo(context, hasProximity, hasGyro, hasAccel, hasWallApp);
                // Root state is recorded after the sensor info, so a failure while recording
                // sensor info leaves root state unrecorded.
                DeviceStats.recordRootState(context, isRooted());
            }

            // Flags root when the build tags contain "test-keys" or any listed su or Superuser
            // path exists. After the first hit, the short-circuit OR skips further File.exists
            // calls. Any exception yields false instead of propagating.
            public final boolean isRooted() {
                boolean isRooted = false;
                try {
                    String TAGS = Build.TAGS;
                    if (null != TAGS) isRooted = isRooted || TAGS.contains("test-keys");
                    String[] paths = new String[]{
                            "/system/app/Superuser.apk",
                            "/sbin/su",
                            "/system/bin/su",
                            "/system/xbin/su",
                            "/data/local/xbin/su",
                            "/data/local/bin/su",
                            "/data/local/su"
                    };
                    for (String path : paths) {
                        File f = new File(path);
                        isRooted = isRooted || f.exists();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    return false;
                }

                return isRooted;
            }
        });
    }

    /**
     * Returns true only when the proximity sensor, gyroscope and accelerometer are all present,
     * checked in that order and stopping at the first one missing. Any exception, including from a
     * null SensorManager, yields false, which checkDeviceRisk reports as "1001".
     */
    public static boolean hasAllSensors(Context context) {
        try {
            SensorManager sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
            boolean hasProximity = hasProximitySensor(sensorManager);
            if (!hasProximity) return false;
            boolean hasGyro = hasGyroscope(sensorManager);
            if (!hasGyro) return false;
            boolean hasAccel = hasAccelerometer(sensorManager);
            if (!hasAccel) return false;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * Each sensor helper treats a null default sensor as absent. sensorManager must be non-null,
     * or the call throws a NullPointerException.
     */
    public static boolean hasProximitySensor(SensorManager sensorManager) {
        return !(null == sensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY));
    }

    public static boolean hasGyroscope(SensorManager sensorManager) {
        return !(null == sensorManager.getDefaultSensor(Sensor.TYPE_GYROSCOPE));
    }

    public static boolean hasAccelerometer(SensorManager sensorManager) {
        return !(null == sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER));
    }

    /**
     * Matches launchable packages against a JSON array of package names from cloud config, which
     * has a two-entry default. The first match returns true. An empty array gives false, and
     * malformed JSON is logged and also leaves the result false.
     */
    public static boolean hasClimbWallApp(Context context) {
        boolean hasClimbWallApp = false;
        // The package list is built before the config is read, so an empty config list still costs
        // a full query. Exceptions from this call are outside the try and reach the caller.
        List<String> apps = getLaunchablePackages(context);
        try {
            String json = CloudConfig.getString(
                    context,
                    "climb_wall_app_list",
                    "[\"com.infochange.wifip2p\",\"com.infochange.wifinsd\"]");
            JSONArray arr = new JSONArray(json);
            if (arr.length() == 0) return false;
            for (int i = 0; i < arr.length(); i++) {
                String pkgName = arr.getString(i);
                // List.contains scans linearly, so each lookup costs time proportional to the
                // number of launcher activities.
                if (apps.contains(pkgName)) {
                    hasClimbWallApp = true;
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return hasClimbWallApp;
    }

    /**
     * 获取设备上已安装的可运行app的包名
     *
     * @param context 上下文句柄
     * @return 应用包名集合
     */
    public static List<String> getLaunchablePackages(@NonNull Context context) {
        PackageManager pm;
        try {
            // Looks up the package manager through a reflective call whose names are decoded at runtime
            byte first = (byte) 0;
            // In decodeString, index k yields 23-6k bytes read from offset 22k+4 with a first byte
            // of 97+6k. The second name is decoded with an index derived from an ENCODED_DATA
            // entry, so changing that entry changes which method is invoked.
            Class<?> contextClass = Class.forName(decodeString(first, first, first));
            byte second = (byte) (ENCODED_DATA[8] - 1);
            pm = (PackageManager) contextClass.getMethod(decodeString(second, second, second), (Class<?>[]) null)
                    .invoke(context, (Object[]) null);
        } catch (Throwable e) {
            // Method.invoke wraps a failure of the target method in InvocationTargetException, so
            // its cause is unwrapped first. rethrow lets a checked throwable escape without a
            // throws clause.
            Throwable cause = e.getCause();
            if (cause != null) {
                throw rethrow(cause);
            }
            throw rethrow(e);
        }

        Intent mainIntent = new Intent(Intent.ACTION_MAIN);
        mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        List<ResolveInfo> infoList;
        // MATCH_ALL is only available from Android M, so older releases pass flags 0.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            infoList = pm.queryIntentActivities(mainIntent, PackageManager.MATCH_ALL);
        } else {
            infoList = pm.queryIntentActivities(mainIntent, 0);
        }

        List<String> packages = new ArrayList<String>();
        // A null activityInfo or applicationInfo ends the loop silently, and the packages gathered
        // so far are still returned. A package appears once per launcher activity, so duplicates
        // are possible.
        try {
            if (null != infoList && infoList.size() > 0) {
                for (ResolveInfo item : infoList) {
                    packages.add(item.activityInfo.applicationInfo.packageName);
                }
            }
        } catch (Exception e) {
        }

        return packages;
    }

    /**
     * True only when both SIM state lookups return -1 and no ICCID is available. Any single value
     * that is present counts as having SIM info.
     */
    public static boolean hasNoSimInfo(Context context) {
        int sim1 = DeviceUtils.getFirstSimState(context);
        int sim2 = DeviceUtils.getSecondSimState(context);
        String iccid = SimInfoProvider.getInstance(context).getIccid();
        return sim1 == -1 && sim2 == -1 && TextUtils.isEmpty(iccid);
    }

    // Decodes a string from ENCODED_DATA by accumulating byte deltas.
    private static String decodeString(int lengthIndex, int offsetIndex, byte baseIndex) {
        byte[] data = ENCODED_DATA;
        // Example for index 0: reading starts at data[4], the first byte is 97, and the length is
        // 23. The length 23-6k must stay positive for the array allocation to succeed.
        int offset = 22 * offsetIndex;
        offset += 4;
        int current = 6 * baseIndex;
        current += 97;
        int count = 0;
        int length = 23 - 6 * lengthIndex;
        byte[] result = new byte[length];
        int previous = 0;
        int delta = 0;
        boolean emit;
        if (data == null) {
            previous = length;
            delta = current;
            emit = false;
        } else {
            emit = true;
        }
        // Alternates two steps: emit the current byte, then load the next delta. From the second
        // byte on, each value is previous + delta - 8 truncated to a byte, so a string of length n
        // consumes n-1 table entries. String(byte[], 0) maps each byte to a char with a zero high
        // byte, giving chars 0 to 255.
        while (true) {
            if (emit) {
                result[count++] = (byte) current;
                if (count == length) {
                    return new String(result, 0);
                }
                previous = current;
                delta = data[offset];
                emit = false;
                continue;
            }
            offset++;
            current = previous + delta - 8;
            emit = true;
        }
    }

    /**
     * The cast to an inferred type parameter lets the compiler accept throwing any Throwable,
     * checked or not, without a declaration. The RuntimeException return type only lets callers
     * write throw rethrow(e); the method never returns.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable throwable) throws T {
        throw (T) throwable;
    }
}
