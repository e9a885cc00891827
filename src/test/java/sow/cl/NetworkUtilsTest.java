/*
 * Drives NetworkUtils through shadowed connectivity, Wi-Fi and telephony services in one test.
 * With no active network isConnected is false, and with Wi-Fi enabled and a ready SIM
 * openWifiSettings starts the data roaming settings screen. Once a connected Wi-Fi network is
 * active isConnected is true, and with Wi-Fi then switched off openWifiSettings starts the general
 * settings screen instead.
 */
package sow.cl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import sow.offerwall.AppContext;

@RunWith(RobolectricTestRunner.class)
public class NetworkUtilsTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        AppContext.set(app);
    }

    @Test
    public void withWifiOnAndASimTheRoamingScreenOpensElseTheSettings() {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network is the no-connection case.
        shadowOf(cm).setActiveNetworkInfo(null);
        assertFalse(NetworkUtils.isConnected(app));
        ((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setWifiEnabled(true);
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setSimState(TelephonyManager.SIM_STATE_READY);
        NetworkUtils.openWifiSettings(app);
        // The started intent is consumed here, so the later check sees only the second start.
        assertEquals(Settings.ACTION_DATA_ROAMING_SETTINGS, shadowOf(app).getNextStartedActivity().getAction());

        // Arguments are detailed state, network type Wi-Fi, subtype 0, available true and state
        // connected.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        assertTrue(NetworkUtils.isConnected(app));
        // For this connected Wi-Fi network the Pair's second value must be true.
        assertTrue(NetworkUtils.getConnectedTypes(app).second);
        ((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setWifiEnabled(false);
        NetworkUtils.openWifiSettings(app);
        assertEquals(Settings.ACTION_SETTINGS, shadowOf(app).getNextStartedActivity().getAction());
    }
}
