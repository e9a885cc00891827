package com.brivatix.mads.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import sow.ad.AdData;
import sow.app.AppInfoStore;
import sow.offerwall.AppContext;
import sow.util.ContextUtils;

/** The landing page: loads the ad's landing URL, and hands a market link met while loading to the market. */
@RunWith(RobolectricTestRunner.class)
public class WebViewActivityTest {

    @Test
    public void landingLoadsUrlAndHandsMarketLinkToMarket() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppContext.set(app);
        // Activities that earlier tests left running are not this app's.
        com.brivatix.ads.CommonActivityLifecycle.INSTANCE = null;
        AdData ad = new AdData(new JSONObject().put("ad_id", "a6")
                .put("product_info", new JSONObject().put("packagename", "com.example.app")));
        ContextUtils.putAdData("", ad);
        String url = "http://127.0.0.1:9/landing/6";

        WebViewActivity activity = Robolectric.buildActivity(WebViewActivity.class,
                new Intent(app, WebViewActivity.class).putExtra("url", url)).setup().get();

        assertEquals(url, shadowOf(activity.webView).getLastLoadedUrl());
        // The client is called directly. Returning true means the web view does not load the
        // market link itself.
        assertTrue(shadowOf(activity.webView).getWebViewClient()
                .shouldOverrideUrlLoading(activity.webView, "market://details?id=com.example.app"));
        assertTrue(activity.isFinishing());
        assertEquals("market://details?id=com.example.app", shadowOf(app).getNextStartedActivity().getDataString());
        // AppInfoStore must map the link's package, com.example.app, to the ad id a6 taken from
        // the stored AdData.
        assertEquals("a6", AppInfoStore.get(app, "com.example.app").adId);
    }
}
