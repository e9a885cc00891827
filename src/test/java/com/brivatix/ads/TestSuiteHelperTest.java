package com.brivatix.ads;

import static com.brivatix.ads.ScriptedAd.SCRIPT;
import static com.brivatix.ads.ScriptedAd.STARTED;
import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The test suite's hooks: the layer config it reads and replaces, and one network's ad loaded
 * outside the waterfall.
 */
@RunWith(RobolectricTestRunner.class)
public class TestSuiteHelperTest {

    @Test
    public void updatesLayerConfigAndLoadsOneNetworksAd() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        ScriptedAd.reset(context);
        TestSuiteHelper.updateLayerConfig("[{\"pos_id\":\"p1\"}]");
        assertEquals("[{\"pos_id\":\"p1\"}]", TestSuiteHelper.getLayerConfig());

        SCRIPT.put("spot9", "ok");
        ScriptedAd.HostListener host = new ScriptedAd.HostListener();
        TestSuiteHelper.loadAd(context, "testnet", "p1", "spot9", AdFormat.INTERSTITIAL, null, host);
        assertEquals("loaded", host.next());
        assertEquals("spot9", STARTED.get(0).getSpotId());

        TestSuiteHelper.loadAd(context, "nonet", "p1", "spot9", AdFormat.INTERSTITIAL, null, host);
        assertEquals("error:" + AdError.UN_SUPPORT_TYPE_ERROR.getErrorCode(), host.next());
    }
}
