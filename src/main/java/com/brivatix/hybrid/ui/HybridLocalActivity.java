package com.brivatix.hybrid.ui;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;

import com.brivatix.offerwall.core.OfferWallSdk;

import sow.resources.ResourcesHelper;

/**
 * A HybridActivity for hybrid webspace.
 */
public class HybridLocalActivity extends BaseHybridActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The intent is parsed before super.onCreate, so the helper created there runs after
        // parsing.
        OfferWallSdk.parseOfferWallIntent(this, getIntent());
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onNewIntent(Intent intent) {
        // Parsed before super stores the intent and forwards it to the helper.
        OfferWallSdk.parseOfferWallIntent(this, intent);
        super.onNewIntent(intent);
    }

    @Override
    public Resources getResources() {
        return ResourcesHelper.wrap(super.getResources());
    }
}
