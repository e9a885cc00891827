/*
 * Declares, as nested types of one interface, the callbacks an ad reports through. Loaders report
 * to AdLoadInnerListener, the host hears loads through AdLoadListener and shown ads through
 * AdActionListener. The AdAction values match the five AdActionListener methods one to one.
 */
package com.brivatix.ads.base;

import com.brivatix.ads.AdError;
import com.brivatix.ads.AdInfo;
import com.brivatix.ads.core.SANAd;

/**
 * The listener types of an ad: the host's load and action listeners, and the inner load listener
 * that a network loader reports to.
 */
public interface IAdListener {

    interface AdLoadListener {
        void onAdLoaded(SANAd ad);

        void onAdLoadError(AdError adError);
    }

    /**
     * The two-argument forms, which the loaders call, forward to the one-argument forms.
     */
    abstract class AdLoadInnerListener {
        public abstract void onAdLoaded(AdWrapper adWrapper);

        public abstract void onAdLoadError(AdError adError);

        /**
         * The AdInfo is dropped here; a subclass that needs it overrides this form.
         */
        public void onAdLoaded(AdInfo adInfo, AdWrapper adWrapper) {
            onAdLoaded(adWrapper);
        }

        /**
         * The AdInfo is dropped here as well.
         */
        public void onAdLoadError(AdInfo adInfo, AdError adError) {
            onAdLoadError(adError);
        }
    }

    interface AdActionListener {
        void onAdImpression();

        void onAdClicked();

        void onAdCompleted();

        void onAdClosed(boolean hasRewarded);

        void onAdImpressionError(AdError adError);
    }

    enum AdAction {
        AD_ACTION_IMPRESSION,
        AD_ACTION_CLICKED,
        AD_ACTION_COMPLETE,
        AD_ACTION_CLOSED,
        AD_ACTION_IMPRESSION_ERROR
    }
}
