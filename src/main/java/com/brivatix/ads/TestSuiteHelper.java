/*
 * Static pass-through helpers that forward each call unchanged to AdManager, SanAdSdk,
 * AdSourceHelper or AppContext. They read and replace the layer and common config strings, report
 * per-network support, keys and adapter versions, and trigger init and single ad loads. The class
 * keeps no state of its own, so any call order that matters is set by those delegates.
 */
package com.brivatix.ads;

import android.content.Context;

import com.brivatix.ads.base.AdWrapper;
import com.brivatix.ads.base.IAdListener;

import com.brivatix.api.SanAdSdk;

import sow.ai.AdManager;
import sow.offerwall.AppContext;

public class TestSuiteHelper {


    public static String getLayerConfig() {
        return AdManager.getLayerConfig();
    }

    public static String getSDKVersion() {
        return SanAdSdk.getSdkVerName();
    }

    /**
     * Uses the shared context from AppContext, so that provider must already hold a context.
     */
    public static String getAdNetworkKey(String adn) {
        return getAdNetworkKey(getContext(), adn);
    }

    public static String getAdNetworkKey(Context context, String adn) {
        return AdManager.getAdNetworkKey(context, adn);
    }

    public static boolean supportMediation() {
        // Mediation support is reported from whether AdSourceHelper considers its adapter ready,
        // not from AdManager.
        return AdSourceHelper.isAdapterReady();
    }

    public static boolean getIsSupport(String adn) {
        return AdManager.isSupported(adn);
    }

    public static String getAdapterVersion(String adn) {
        return AdManager.getAdapterVersion(adn);
    }

    public static Context getContext() {
        return AppContext.get();
    }

    public static void init() {
        AdManager.init();
    }

    public static void loadAd(Context context, String adNetwork, String pid, String spotId, AdFormat fmt, AdSize size, final IAdListener.AdLoadInnerListener adLoadInnerListener) {
        // AdManager gets a new listener rather than the caller's, so a null adLoadInnerListener is
        // allowed. Each callback checks it, drops the result when it is null, and otherwise
        // forwards the same AdWrapper or AdError unchanged.
        AdManager.loadAd(context, adNetwork, pid, spotId, fmt, size, new IAdListener.AdLoadInnerListener() {
            @Override
            public void onAdLoaded(AdWrapper adWrapper) {
                if (adLoadInnerListener != null) {
                    adLoadInnerListener.onAdLoaded(adWrapper);
                }
            }

            @Override
            public void onAdLoadError(AdError adError) {
                if (adLoadInnerListener != null) {
                    adLoadInnerListener.onAdLoadError(adError);
                }
            }
        });
    }

    public static String getCommonConfig() {
        return AdManager.getCommonConfig();
    }

    public static void updateCommonConfig(String config) {
        AdManager.updateCommonConfig(config);
    }

    public static void updateLayerConfig(String config) {
        AdManager.updateLayerConfig(config);
    }
}
