/*
 * Checks that SettingsStore's static setters persist and its getters read back, and that
 * TestModeSettings switches sales mode and test server URLs from stored flags. setUp clears
 * TestModeSettings' static fields, including the testServersLoaded flag that decides whether
 * isUseTestServers reads preferences again, so one test's values do not leak into the next.
 */
package sow.cl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.util.Pair;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import sow.common.TestModeSettings;
import sow.offerwall.AppContext;

@RunWith(RobolectricTestRunner.class)
public class SettingsStoreTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        AppContext.set(app);
        TestModeSettings.testServersLoaded = false;
        TestModeSettings.useTestServers = false;
        TestModeSettings.salesMode = false;
        TestModeSettings.urlProvider = null;
    }

    @Test
    public void staticsPersistInTheirOwnFiles() {
        SettingsStore.setAndroidId("aid-1");
        SettingsStore.setEventSn(42L);
        SettingsStore.setUploadTimesPerCircle(3);
        SettingsStore.setAdSetting("k", "v");
        SettingsStore.setLayerConfigVersion("7");
        SettingsStore.setOwPingIntercept("game", true);
        SettingsStore.setCpiProtectKey(true);
        SettingsStore.setAdcsNoUploadDays(5);
        // Removing the stored days makes the getter return its given default, 9 below.
        SettingsStore.removeAdcsNoUploadDays();
        SettingsStore.setGdprConsent(true);
        SettingsStore.setMadsOfflineConfig("{\"a\":1}");
        // With the in-memory value cleared, the getter below must find the config in storage.
        SettingsStore.madsOfflineConfig = null;

        // The android id is written to the device_settings preferences file under android_id.
        assertEquals("aid-1", app.getSharedPreferences("device_settings", Context.MODE_PRIVATE).getString("android_id", null));
        assertEquals("aid-1", SettingsStore.getAndroidId());
        assertEquals(42L, SettingsStore.getEventSn());
        assertEquals(3, SettingsStore.getUploadTimesPerCircle());
        assertEquals("v", SettingsStore.getAdSetting("k"));
        assertEquals("7", SettingsStore.getLayerConfigVersion());
        assertTrue(SettingsStore.getOwPingIntercept("game"));
        // A tag that was never set reads as false.
        assertFalse(SettingsStore.getOwPingIntercept("other"));
        // The stored true wins over the false default passed in.
        assertTrue(SettingsStore.getCpiProtectKey(false));
        assertEquals(9L, SettingsStore.getAdcsNoUploadDays(9));
        assertTrue(SettingsStore.getGdprConsent(false));
        // The consent is also visible through a default SharedSettings under gdpr_consent.
        assertTrue(new SharedSettings(app).getBoolean("gdpr_consent"));
        assertEquals("{\"a\":1}", SettingsStore.getMadsOfflineConfig());
        // Never set, so the getter gives 0.
        assertEquals(0L, SettingsStore.getLastUploadTime());
    }

    @Test
    public void testModeAndTestServers() {
        assertFalse(TestModeSettings.isSalesMode(app));
        TestModeSettings.setSalesMode(app, true);
        assertTrue(TestModeSettings.isSalesMode(app));

        // The flag is read from the package name plus _preferences file, as this assertion shows.
        app.getSharedPreferences(app.getPackageName() + "_preferences", Context.MODE_PRIVATE)
                .edit().putBoolean("ad_use_test_servers", true).commit();
        assertTrue(TestModeSettings.isUseTestServers(app));

        TestModeSettings.urlProvider = (url, https) -> Pair.create(url.replace("ads.example", "127.0.0.1:8080"), https ? "s" : "");
        assertEquals(Pair.create("https://127.0.0.1:8080/a", "s"), TestModeSettings.getUrlPair("https://ads.example/a"));

        TestModeSettings.setUseTestServers(app, false);
        // With test servers off the URL comes back unchanged, paired with an empty string.
        assertEquals(Pair.create("https://ads.example/a", ""), TestModeSettings.getUrlPair("https://ads.example/a"));
        // Clearing the loaded flag makes the next isUseTestServers read preferences again and find
        // false.
        TestModeSettings.testServersLoaded = false;
        assertFalse(TestModeSettings.isUseTestServers(app));
    }
}
