/*
 * Hosts the landing page in a WebView whose navigation AdClickTracker follows, and decides from
 * the tracker's result whether the page stays open. The page closes only when the result leads
 * outside the web and an app takes it. Before closing, a market result is reported together with
 * the ad data.
 */
package com.brivatix.mads.webview;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.URLUtil;
import android.webkit.WebView;

import sdk.track.AdClickTracker;
import sow.action.ActionUtils;
import sow.ad.AdData;
import sow.log.Logger;
import sow.market.MarketUtils;
import sow.product.MarketStartReporter;
import sow.util.ContextUtils;

/**
 * The SDK's landing page: shows an ad's landing URL (extra "url") in a WebView. When loading it
 * leads to a link that an app opens (market, intent), that app is opened instead and the page
 * closes; a product sent to the market is kept for its install report. Extra "info" is the ad's
 * basic message.
 */
public class WebViewActivity extends Activity {
    public WebView webView;
    public AdData adData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String url = getIntent().getStringExtra("url");
        Logger.d("Mads.WebViewActivity", "open " + url + " info " + getIntent().getStringExtra("info"));
        // Ad data handed over through ContextUtils; it may be null, which only skips the market
        // report below.
        adData = ContextUtils.takeAdData("");
        webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        setContentView(webView);
        AdClickTracker.getInstance().bindWebView(webView, url, new AdClickTracker.ClickCallback() {
            @Override
            public void onResultClick(boolean success, String resultUrl) {
                // All three must hold to leave the page: a network URL keeps loading in the
                // WebView, and a failed open also keeps the page open.
                if (success && !URLUtil.isNetworkUrl(resultUrl) && ActionUtils.openIntentUri(resultUrl)) {
                    if (adData != null && MarketUtils.isMarketUrl(resultUrl)) {
                        MarketStartReporter.report(WebViewActivity.this, ActionUtils.buildProductInfo(adData, "landing", resultUrl));
                    }
                    finish();
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        if (webView != null) {
            // Destroyed before super.onDestroy so the WebView's resources are freed together with
            // the activity.
            webView.destroy();
        }
        super.onDestroy();
    }
}
