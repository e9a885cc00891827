/*
 * Holds the three host hooks as plain fields, with nothing checked or copied; each setter returns
 * this so calls chain, e.g. new OfferWallSettings().setStatsInjection(s).setOfferwallListener(l).
 */
package com.brivatix.offerwall.core;

import com.brivatix.ads.base.IStats;
import com.brivatix.offerwall.base.ICommonFunc;

/**
 * What the host hands the offerwall at init: its stats sink, its common function and the listener
 * of the offerwall's open, show failure and close.
 */
public class OfferWallSettings {
    /**
     * Each hook stays null until it is set, and its getter returns that null as is.
     */
    public IStats statsInjection;
    public ICommonFunc commonFuncInjection;
    public OfferWallSdk.OfferwallListener offerwallListener;

    public OfferWallSettings setStatsInjection(IStats stats) {
        statsInjection = stats;
        return this;
    }

    public IStats getStatsInjection() {
        return statsInjection;
    }

    public OfferWallSettings setCommonFuncInjection(ICommonFunc func) {
        commonFuncInjection = func;
        return this;
    }

    public ICommonFunc getCommonFuncInjection() {
        return commonFuncInjection;
    }

    /**
     * OfferWallSdk.getOfferwallListener reads this listener after init.
     */
    public OfferWallSettings setOfferwallListener(OfferWallSdk.OfferwallListener listener) {
        offerwallListener = listener;
        return this;
    }

    public OfferWallSdk.OfferwallListener getOfferwallListener() {
        return offerwallListener;
    }
}
