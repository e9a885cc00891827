/*
 * Hybrid activity that starts with a Configuration extra stored under "INTENT_TAG_CONFIG". Each
 * incoming intent, at creation and on new intents, goes through OfferWallSdk's parser before the
 * base class handles it.
 */
package com.brivatix.hybrid.ui;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;

import com.brivatix.offerwall.core.OfferWallSdk;

import sow.hybrid.Configuration;
import sow.resources.ResourcesHelper;

/**
 * A HybridActivity for hybrid webspace.
 */
public class HybridLocalActivity extends BaseHybridActivity {

    public static void start(Context context, Configuration config) {
        Intent intent = new Intent(context, HybridLocalActivity.class);
        intent.putExtra("INTENT_TAG_CONFIG", config);
        // A start from a non-Activity context, such as an application or a service, needs
        // FLAG_ACTIVITY_NEW_TASK to launch an activity.
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate, so the intent is parsed before the base class creates the
        // helper.
        OfferWallSdk.parseOfferWallIntent(this, getIntent());
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onNewIntent(Intent intent) {
        OfferWallSdk.parseOfferWallIntent(this, intent);
        super.onNewIntent(intent);
    }

    @Override
    public Resources getResources() {
        return ResourcesHelper.wrap(super.getResources());
    }
}
