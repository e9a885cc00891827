package sow.cpi;

import static com.brivatix.api.SdkTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.brivatix.core.receiver.AppPkgReceiver;
import com.brivatix.standin.AdServer;
import com.brivatix.standin.StandInServer;
import com.brivatix.standin.TrackServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import sow.app.AppInfoStore;
import sow.manager.CloudConfig;
import sow.offerwall.AppContext;
import sow.result.AdResult;

@RunWith(RobolectricTestRunner.class)
public class CpiTest {
    Application app;
    StandInServer server;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        AppContext.set(app);
        CloudConfig.setListener(null);
        server = new StandInServer();
        TrackServer.install(server);
        AdServer.install(server);
        // The san_urls value is itself a JSON string; its mads_ad_host entry sends ad queries to
        // the local /mads/ads route.
        CloudConfig.setConfig(app, "san_urls", new JSONObject().put("mads_ad_host", server.url("/mads/ads")).toString());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void initRegistersReceiverThatReportsInstallOfMarketProduct() throws Exception {
        CpiManager.getInstance().init(app);
        assertTrue(shadowOf(app).getRegisteredReceivers().stream()
                .anyMatch(wrapper -> wrapper.broadcastReceiver instanceof AppPkgReceiver));
        AppInfoStore.AppInfo info = new AppInfoStore.AppInfo.Builder()
                .setAppInfo("com.example.app", "1.0", "1", "", "Example")
                .setAdIds("p5", "a5")
                .setTrackInfo(0, "", new JSONArray().put(server.url("/track/cpi?t={EFFECT_TYPE}")).toString())
                .setEnabled(true)
                .build();
        // The record is stored under its package name, which must match the package in the
        // broadcast below.
        AppInfoStore.save(app, info);

        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.app")));
        // Broadcast receivers run on the main looper, so it must be idled for the receiver to see
        // the install.
        shadowOf(Looper.getMainLooper()).idle();

        String expected = "/track/cpi?t=" + ReportType.CPI_ADD.ordinal();
        // The tracking request is asynchronous, so the test polls the server's hit list until the
        // filled-in URI shows up.
        await(expected, () -> server.hits().stream().anyMatch(hit -> hit.uri.equals(expected)));
        // A reported install removes the stored record, so a second install of the same package
        // has nothing to report.
        assertNull(AppInfoStore.get(app, "com.example.app"));
    }

    @Test
    public void queryFetchesCpiAdFromAdServer() throws Exception {
        AdRequestConfig config = new AdRequestConfig();
        config.sourceId = "1002";
        config.adType = 1;

        AdResult result = CpiApi.query(config);

        assertEquals("5002", result.getAdData().getAdId());
        assertEquals("1002", result.getAdData().getPlacementId());
        // The first hit the server recorded is the query, and its JSON body carries the source id
        // under pos_id.
        assertEquals("1002", new JSONObject(server.hits().get(0).body).getString("pos_id"));
    }
}
