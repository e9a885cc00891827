/*
 * Checks the "puppy" broadcast sent after SanAdSdk.init has finished its first config pull. The
 * broadcast's extras must be stored and applied to the log level, test location, service state,
 * local IP and a Sale event, and must cause a second config pull tagged PUPPY. The rule resets
 * statics and the config host before setUp. setUp waits for exactly one CFG_PullResult with
 * syncing false, then zeros appInitSyncTime. The other tests check that one receiver is registered
 * as not exported, and that an app key addressed to another package is not kept while the other
 * extras still apply.
 */
package com.brivatix.common;

import static com.brivatix.api.SdkTestSupport.await;
import static com.brivatix.api.SdkTestSupport.events;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.util.Pair;

import com.brivatix.ads.core.ConfigManager;
import com.brivatix.api.SanAdSdk;
import com.brivatix.api.SdkTestSupport;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowApplication;

import sow.bb.AdLogger;
import sow.cl.SharedSettings;
import sow.common.ServiceState;
import sow.location.TestLocation;
import sow.log.Logger;
import sow.util.IpUtils;

/** The control broadcast "puppy", sent to an initialised SDK. */
@RunWith(RobolectricTestRunner.class)
public class PuppyReceiverTest {
    @Rule
    public final SdkTestSupport sdk = new SdkTestSupport();
    Application app;

    @Before
    public void setUp() throws Exception {
        app = sdk.app;
        SanAdSdk.init(app);
        await("app_init pull", () -> events("CFG_PullResult").size() == 1 && !ConfigManager.syncing.get());
        // This puts appInitSyncTime back to 0, the value reset gave it, so the tests start from 0
        // and not from whatever value the init pull left.
        ConfigManager.appInitSyncTime = 0;
    }

    /**
     * These are the extras shared by every test. Each test adds its own ak and ai pair, and the ai
     * value decides whether the key is stored.
     */
    Intent puppy() {
        return new Intent("puppy").putExtra("expired", 1).putExtra("level", 2).putExtra("loc", "US")
                .putExtra("exe", "ac_on").putExtra("sale", "coin_5").putExtra("ip", "10.1.2.3");
    }

    @Test
    public void controlsAreStoredAppliedAndForceAConfigSync() throws Exception {
        app.sendBroadcast(puppy().putExtra("ak", "key-1").putExtra("ai", app.getPackageName()));
        // The broadcast is delivered through the main looper, so the looper must be idled before
        // any stored value is read.
        shadowOf(Looper.getMainLooper()).idle();

        SharedSettings prefs = new SharedSettings(app, "puppy");
        // Key "l" is read with default 0, so a missing write would show up as 0 and not as 2.
        assertEquals(2, prefs.getInt("l", 0));
        assertEquals("ac_on", PuppyReceiver.getExeInfo(app));
        assertEquals("key-1", PuppyReceiver.getAppKey(app));
        assertEquals(2, Logger.level);
        assertEquals(Pair.create("38.9072", "-77.0369"), TestLocation.getTestLocation());
        assertTrue(ServiceState.isRunning(app));
        assertEquals("10.1.2.3", IpUtils.getLocalIp());
        assertTrue("ac_on switches the ad-control log", AdLogger.isDebugEnabled() || "1".equals(AdLogger.debugFlag));
        // The "coin_5" sale extra must produce a Sale event whose coin argument is "5".
        assertEquals("5", events("Sale").get(0).get("coin"));

        // The forced pull finishes after the receiver has returned, so the test waits for a second
        // CFG_PullResult. Entry 0 is the init pull and entry 1 is the forced one.
        await("forced PUPPY sync", () -> events("CFG_PullResult").size() == 2);
        assertEquals("PUPPY", events("CFG_PullResult").get(1).get("portal"));
        assertEquals("10000", events("CFG_PullResult").get(1).get("result"));
    }

    @Test
    public void onlyThisAppCanSendIt() {
        int puppyReceivers = 0;
        for (ShadowApplication.Wrapper w : shadowOf(app).getRegisteredReceivers()) {
            if (w.intentFilter.hasAction("puppy")) {
                // Every receiver for this action must carry RECEIVER_NOT_EXPORTED. The count must
                // be exactly 1, so a second registration fails the test.
                assertEquals(Context.RECEIVER_NOT_EXPORTED, w.flags);
                puppyReceivers++;
            }
        }
        assertEquals(1, puppyReceivers);
    }

    @Test
    public void anAppKeyForAnotherAppIsIgnored() {
        app.sendBroadcast(puppy().putExtra("ak", "key-2").putExtra("ai", "other.app"));
        shadowOf(Looper.getMainLooper()).idle();
        // getAppKey gives an empty string when no key is stored for this package, while the shared
        // extras such as exe are still applied.
        assertEquals("", PuppyReceiver.getAppKey(app));
        assertEquals("ac_on", PuppyReceiver.getExeInfo(app));
    }
}
