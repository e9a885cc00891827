/*
 * Checks that TestSuiteHelper stores and returns a layer config string unchanged. It also loads
 * one spot of a single named network directly with an inner listener, outside the waterfall. An
 * unregistered network name must be rejected at once.
 */
package com.brivatix.ads;

import static com.brivatix.ads.ScriptedAd.SCRIPT;
import static com.brivatix.ads.ScriptedAd.STARTED;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.content.Context;

import com.brivatix.ads.base.AdWrapper;
import com.brivatix.ads.base.IAdListener;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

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
        // No config pairs: the layer config comes only from updateLayerConfig below.
        ScriptedAd.reset(context);
        TestSuiteHelper.updateLayerConfig("[{\"pos_id\":\"p1\"}]");
        // The text read back must equal the text written, character for character.
        assertEquals("[{\"pos_id\":\"p1\"}]", TestSuiteHelper.getLayerConfig());

        SCRIPT.put("spot9", "ok");
        BlockingQueue<Object> results = new LinkedBlockingQueue<>();
        // Both outcomes go to one queue, so the test can tell a wrapper from an AdError by type.
        IAdListener.AdLoadInnerListener listener = new IAdListener.AdLoadInnerListener() {
            public void onAdLoaded(AdWrapper adWrapper) { results.add(adWrapper); }
            public void onAdLoadError(AdError adError) { results.add(adError); }
        };
        TestSuiteHelper.loadAd(context, "testnet", "p1", "spot9", AdFormat.INTERSTITIAL, null, listener);
        ScriptedAd.await(() -> !results.isEmpty());
        // The wrapper delivered must wrap the very ScriptedAd the registry started.
        assertSame(STARTED.get(0), ((AdWrapper) results.poll()).getSanAd());

        TestSuiteHelper.loadAd(context, "nonet", "p1", "spot9", AdFormat.INTERSTITIAL, null, listener);
        // poll does not wait, so for an unregistered network the error must already be delivered
        // synchronously by loadAd.
        assertSame(AdError.UN_SUPPORT_TYPE_ERROR, results.poll());
    }
}
