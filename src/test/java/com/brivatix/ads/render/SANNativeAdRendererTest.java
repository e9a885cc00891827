/*
 * Loads a native placement through the host API, with a network ad class that loads at once
 * without any server. It then renders that ad with SANNativeAdRenderer and a view binder into the
 * library's native layout. The checks cover the bound title, the hidden text view, the media
 * image, which views become clickable under native_click, and the order of impression and click
 * events. Finally it checks that the renderer's holderCache does not keep a dropped view alive.
 */
package com.brivatix.ads.render;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivatix.R;
import com.brivatix.ads.MediaView;
import com.brivatix.ads.SANNativeAd;
import com.brivatix.ads.ScriptedAd;
import com.brivatix.ads.base.AdWrapper;
import com.brivatix.ads.base.IAdListener;
import com.brivatix.mads.nativead.MadsNativeAd;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import sow.ad.AdData;
import sow.an.AdClassRegistry;

/**
 * A host renders a loaded native ad into its own layout: texts and images bound, the clickable
 * views per the native_click config, the impression counted and the clicks reported.
 */
@RunWith(RobolectricTestRunner.class)
public class SANNativeAdRendererTest {

    /** A loaded native ad of the own network, without the ad server. */
    public static class LoadedNativeAd extends MadsNativeAd {
        /**
         * Set by innerLoad; isAdReady is true exactly when it is set.
         */
        AdData data;

        public LoadedNativeAd(Context context, String spotId) {
            super(context, spotId);
        }

        @Override
        public void innerLoad() {
            try {
                // Only an ad_id is given; the JSON builder's checked exception is rethrown
                // unchecked.
                data = new AdData(new JSONObject().put("ad_id", "n1"));
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
            // The data carries the same placement id as this ad's AdInfo.
            data.setPlacementId(getAdInfo().getPlacementId());
            // Loaded synchronously, without the 100 ms delay ScriptedAd adds.
            onAdLoaded(new AdWrapper(getAdInfo(), this));
        }

        @Override
        public AdData getNativeAd() {
            return data;
        }

        @Override
        public String getTitle() {
            return "Native Game";
        }

        @Override
        public String getCallToAction() {
            return "Install";
        }

        @Override
        public boolean isAdReady() {
            return data != null;
        }

        /**
         * Only the views the renderer passes get click listeners, and each prepare call reports
         * one impression.
         */
        @Override
        public void prepare(View adView, List<View> clickableViews, FrameLayout.LayoutParams adOptionParams) {
            for (View view : clickableViews) {
                view.setOnClickListener(v -> notifyAdAction(IAdListener.AdAction.AD_ACTION_CLICKED));
            }
            notifyAdAction(IAdListener.AdAction.AD_ACTION_IMPRESSION);
        }
    }

    @Test
    public void rendersLoadedNativeAdIntoHostLayout() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // With this native_click value, the assertions below expect the title and call-to-action
        // to be clickable and the text and icon not.
        ScriptedAd.reset(activity.getApplication(), "layer_config", ScriptedAd.layers(ScriptedAd.layer("p_native", "n1:10")),
                "native_click", "{\"p_native\":\"t_v,m_v\"}");
        // Registered after reset, replacing ScriptedAd for the NATIVE format.
        AdClassRegistry.register("testnet" + com.brivatix.ads.AdFormat.NATIVE.getName(), LoadedNativeAd.class.getName());
        ScriptedAd.HostListener host = new ScriptedAd.HostListener();
        SANNativeAd nativeAd = new SANNativeAd(activity, "p_native");
        assertEquals("loaded", host.load(nativeAd));

        // The binder maps each asset to a view id in san_native_ad_layout.
        SANNativeAdRenderer renderer = new SANNativeAdRenderer(new SANNativeAdRenderer.SViewBinder.Builder(R.layout.san_native_ad_layout)
                .titleId(R.id.san_native_title).textId(R.id.san_native_text).callToActionId(R.id.san_native_cta)
                .iconImageId(R.id.san_native_icon).mainImageId(R.id.san_native_media).build());
        FrameLayout parent = new FrameLayout(activity);
        assertTrue(renderer.supports(nativeAd));
        View adView = renderer.createAdView(activity, nativeAd, parent);
        // createAdView inflates the layout, and renderAdView binds the ad into it and calls
        // prepare.
        renderer.renderAdView(adView, nativeAd);

        TextView title = adView.findViewById(R.id.san_native_title);
        assertEquals("Native Game", title.getText().toString());
        // The text view must end up GONE, and the media view must hold an ImageView as its first
        // child.
        assertEquals(View.GONE, adView.findViewById(R.id.san_native_text).getVisibility());
        assertTrue(((MediaView) adView.findViewById(R.id.san_native_media)).getChildAt(0) instanceof ImageView);
        // Each click on a clickable view adds one "clicked" after the impression from prepare.
        title.performClick();
        adView.findViewById(R.id.san_native_cta).performClick();
        assertFalse(adView.findViewById(R.id.san_native_text).hasOnClickListeners());
        assertFalse(adView.findViewById(R.id.san_native_icon).hasOnClickListeners());
        ScriptedAd.await(() -> host.events.size() == 3);
        // The host must see the impression first, then the two clicks in order.
        assertEquals(Arrays.asList("impression", "clicked", "clicked"), new ArrayList<>(host.events));
        // Once rendered, the native ad no longer reports ready.
        assertFalse(nativeAd.isAdReady());

        // the host drops the view: the renderer's cache lets it go
        title = null;
        adView = null;
        // Up to 50 GC rounds of 20 ms; holderCache must empty once no local holds the view.
        for (int i = 0; i < 50 && !renderer.holderCache.isEmpty(); i++) {
            System.gc();
            Thread.sleep(20);
        }
        assertTrue(renderer.holderCache.isEmpty());
    }
}
