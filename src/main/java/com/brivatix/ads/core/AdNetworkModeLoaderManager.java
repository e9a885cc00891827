/*
 * Uses the base loader manager's behavior unchanged for network mode, adding nothing beyond its
 * constructor.
 */
package com.brivatix.ads.core;

import android.content.Context;

public class AdNetworkModeLoaderManager extends BaseAdLoaderManager {

    public AdNetworkModeLoaderManager(Context context, String placementId) {
        super(context, placementId);
    }
}
