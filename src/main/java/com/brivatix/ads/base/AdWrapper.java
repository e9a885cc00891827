/*
 * Wraps one loaded ad by pairing its request description (AdInfo) with the network ad object
 * (SANBaseAd), and stamps the time when the wrapper is built. Queries are forwarded to one object
 * or the other, with a fallback value when that object is null. isValid combines the impressed
 * flag with the ad's own readiness, and win uses that check to decide whether this wrapper beats
 * another. onImpression marks the wrapper as shown, records and reports the show, then removes the
 * wrapper from the cache.
 */
package com.brivatix.ads.base;

import android.content.Context;

import androidx.annotation.NonNull;

import com.brivatix.ads.AdFormat;
import com.brivatix.ads.AdInfo;
import com.brivatix.ads.core.AdCacheManager;
import com.brivatix.mads.base.BaseMadsAd;

import java.util.Map;

import sow.offerwall.AppContext;
import sdk.funnel.AdFunnelStats;
import sow.base.BaseAdInfo;
import sow.recorder.AdCounter;

public class AdWrapper extends BaseAdInfo {
    public final AdInfo adInfo;
    public SANBaseAd sanAd;
    /**
     * Wall-clock milliseconds taken in the constructor; getLoadedTime returns it unchanged.
     */
    public final long loadedAt;
    /**
     * Set only by onImpression, and once true, isValid stays false whatever the ad's readiness.
     */
    public boolean impressed;
    public boolean fastReturn;

    public AdWrapper(AdInfo adInfo, SANBaseAd sanBaseAd) {
        this.adInfo = adInfo;
        this.sanAd = sanBaseAd;
        this.loadedAt = System.currentTimeMillis();
    }

    public SANBaseAd getSanAd() {
        return this.sanAd;
    }

    public void setSanAd(SANBaseAd sanBaseAd) {
        this.sanAd = sanBaseAd;
    }

    public void setAdActionListener(IAdListener.AdActionListener adActionListener) {
        if (this.sanAd != null) {
            this.sanAd.setAdActionListener(adActionListener);
        }
    }

    /**
     * Returns an empty string rather than null when no ad is attached, as getSpotId and
     * getPlacementId also do; getPlatform, getFormat and getAdType return null instead.
     */
    public String getTrackKey() {
        if (this.sanAd == null) {
            return "";
        }
        return this.sanAd.getTrackKey();
    }

    public String getPlatform() {
        if (this.adInfo == null) {
            return null;
        }
        return this.adInfo.getNetworkId();
    }

    public AdFormat getFormat() {
        if (this.adInfo == null) {
            return null;
        }
        return this.adInfo.getAdFormat();
    }

    public String getAdType() {
        if (this.adInfo == null) {
            return null;
        }
        return this.adInfo.getAdType();
    }

    public String getPlacementId() {
        if (this.adInfo == null) {
            return "";
        }
        return this.adInfo.getPlacementId();
    }

    public Map<String, String> getLocalExtras() {
        if (this.adInfo == null) {
            return null;
        }
        return this.adInfo.getLocalExtras();
    }

    public long getLoadedTime() {
        return this.loadedAt;
    }

    /**
     * A null sanAd counts as not ready, so a wrapper without an ad is never valid.
     */
    public boolean isValid() {
        return !this.impressed && isAdReady();
    }

    public boolean isAdReady() {
        return this.sanAd != null && this.sanAd.isAdReady();
    }

    public boolean isMads() {
        return this.sanAd instanceof BaseMadsAd;
    }

    public String getSpotId() {
        if (this.sanAd == null) {
            return "";
        }
        return this.sanAd.getSpotId();
    }

    /**
     * A missing or spent rival always loses; otherwise, with bids 300 and 200 this returns true,
     * while equal bids or equal levels return false, so a tie never wins.
     */
    public boolean win(AdWrapper adWrapper) {
        if (adWrapper == null || !adWrapper.isValid()) {
            return true;
        }
        // Cold-start ads compete by level (a lower level loads first), all others by bid.
        if (this.adInfo.isColdStart()) {
            return getLevel() < adWrapper.getLevel();
        }
        return getBid() > adWrapper.getBid();
    }

    @NonNull
    public AdInfo getAdInfo() {
        return this.adInfo;
    }

    /**
     * -1 marks a missing ad, so it loses bid comparisons against any non-negative bid.
     */
    public long getBid() {
        if (this.sanAd == null) {
            return -1L;
        }
        return this.sanAd.getBid();
    }

    public int getLevel() {
        if (this.adInfo == null) {
            return -1;
        }
        return this.adInfo.getLevel();
    }

    /**
     * The flag is set before the counter, funnel and cache calls, so any validity check they make
     * already sees this wrapper as spent.
     */
    public void onImpression() {
        this.impressed = true;
        Context context = AppContext.get();
        AdCounter.getInstance(context).recordAdShow(getPlacementId(), getPlatform());
        AdFunnelStats.reportAdShowed(context, this, null);
        AdCacheManager.getInstance().removeAdOnImpression(this);
    }

    public boolean isFastReturn() {
        return this.fastReturn;
    }

    public void setFastReturn(boolean fastReturn) {
        this.fastReturn = fastReturn;
    }

    /**
     * The cast is reached only after isMads succeeds, which also makes a null sanAd return false.
     */
    public boolean isFromDB() {
        return isMads() && ((BaseMadsAd) this.sanAd).isFromDB();
    }
}
