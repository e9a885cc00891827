/*
 * checkDeviceRisk returns a code string. The first test turns checks on one at a time to tie each
 * code to its check. With the default config it gives 1001 on a device lacking the sensors that
 * addSensors registers. It gives 1002 when defense_check_sim is on and no SIM is ready, 1003 when
 * the wall-app package has a launcher activity, and 1000 when nothing trips or
 * defense_device_switch is false. Settings and shadow changes accumulate, so each assertion
 * depends on the ones before it. reportDeviceInfo sends its findings as stats events.
 */
package sow.utils;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.telephony.TelephonyManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSensor;

import java.util.HashMap;

import sow.manager.CloudConfig;
import sow.offerwall.AppContext;
import sow.util.RecordingStats;

@RunWith(RobolectricTestRunner.class)
public class DeviceRiskCheckerTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        AppContext.set(app);
    }

    /**
     * Registering these three sensor types is enough to clear the 1001 result, as the assertion
     * after the call shows.
     */
    private void addSensors() {
        SensorManager sm = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        for (int type : new int[]{Sensor.TYPE_PROXIMITY, Sensor.TYPE_GYROSCOPE, Sensor.TYPE_ACCELEROMETER}) {
            shadowOf(sm).addSensor(ShadowSensor.newInstance(type));
        }
    }

    @Test
    public void resultCodesFollowTheChecksThatAreSwitchedOn() {
        assertEquals("1001", DeviceRiskChecker.checkDeviceRisk());
        // The device check runs without any config, so only an explicit false turns it off.
        CloudConfig.setConfig(app, "defense_device_switch", "false");
        assertEquals("1000", DeviceRiskChecker.checkDeviceRisk());
        CloudConfig.setConfig(app, "defense_device_switch", "true");

        addSensors();
        assertEquals("1000", DeviceRiskChecker.checkDeviceRisk());

        CloudConfig.setConfig(app, "defense_check_sim", "true");
        TelephonyManager tm = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        // With both slots absent the result is 1002. Making slot 0 ready clears it, so any ready
        // slot passes.
        shadowOf(tm).setSimState(0, TelephonyManager.SIM_STATE_ABSENT);
        shadowOf(tm).setSimState(1, TelephonyManager.SIM_STATE_ABSENT);
        assertEquals("1002", DeviceRiskChecker.checkDeviceRisk());
        shadowOf(tm).setSimState(0, TelephonyManager.SIM_STATE_READY);
        assertEquals("1000", DeviceRiskChecker.checkDeviceRisk());

        CloudConfig.setConfig(app, "defense_check_wall_app", "true");
        ComponentName wall = new ComponentName("com.infochange.wifinsd", "com.infochange.wifinsd.Main");
        // Both the activity and a MAIN/LAUNCHER filter are registered, so the package resolves as
        // a launchable app.
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(wall);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(wall, filter);
        assertEquals("1003", DeviceRiskChecker.checkDeviceRisk());
    }

    @Test
    public void reportSendsSensorAndRootStats() throws Exception {
        RecordingStats stats = RecordingStats.install();
        addSensors();
        DeviceRiskChecker.reportDeviceInfo(app);
        HashMap<String, String> sensors = stats.await("Device_SensorInfo");
        assertEquals("true", sensors.get("gyroscope"));
        // No wall-app package is registered in this test, so its flag is reported false.
        assertEquals("false", sensors.get("wall_app"));
        assertEquals("false", stats.await("Device_RootState").get("root"));
    }
}
