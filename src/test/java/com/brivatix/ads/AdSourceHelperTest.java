/*
 * Runs SDK init under Robolectric and checks the adapter setup: the AdColony adapter is found and
 * initialised, Vungle is not marked supported, the helper reports ready, and a bidder token tied
 * to the package name appears.
 */
package com.brivatix.ads;

import static com.brivatix.api.SdkTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.brivatix.api.SanAdSdk;
import com.brivatix.api.SdkTestSupport;
import com.brivatix.mediation.helper.AdColonyHelper;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import sow.an.AdNetwork;

/** SDK init starts the adapters found by reflection, skips the absent ones, and gets the bidder token. */
@RunWith(RobolectricTestRunner.class)
public class AdSourceHelperTest {
    @Rule
    public final SdkTestSupport sdk = new SdkTestSupport();

    @Test
    public void presentAdaptersAreInitialisedAndAbsentOnesSkipped() throws Exception {
        Application app = sdk.app;
        // Cleared before init, so the await below only passes once init sets it again.
        AdNetwork.ADCOLONY.isSupport = false;
        SanAdSdk.init(app);

        // Init runs asynchronously; this also checks that the helper received this same
        // Application instance.
        await("adapter init", () -> AdNetwork.ADCOLONY.isSupport && AdColonyHelper.initializedWith == app);
        assertEquals("4.8.0-test", AdNetwork.ADCOLONY.networkVersion);
        assertFalse(AdNetwork.VUNGLE.isSupport);
        assertTrue(AdSourceHelper.isAdapterReady());
        // The expected token is built from the app's package name, and it arrives asynchronously
        // after init.
        await("bidder token", () -> ("token-for-" + app.getPackageName()).equals(SanAdSdk.getBidderToken()));
    }
}
