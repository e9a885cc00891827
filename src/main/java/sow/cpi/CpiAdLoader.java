/*
 * Holds the parameters of one ad request, copied from an AdRequestConfig when the loader is built,
 * and runs that request on the calling thread. load() passes every field to an AdRequest.Builder,
 * executes the request and parses the first ad of the first placement into an AdData kept on the
 * loader. hasValidAd() and getAd() then read that stored ad. An empty response or a parse failure
 * returns null and leaves any earlier ad in place.
 */
package sow.cpi;

import android.content.Context;
import android.text.TextUtils;

import org.json.JSONObject;

public class CpiAdLoader {
    public String placementId;
    public String sourceId;
    public String sessionId;
    public int adType;
    public String channel;
    public String portal;
    public long requestTime;
    public int adCount;
    public int width;
    public int requestType;
    public int height;
    public int retryCount;
    /**
     * These initial values never survive, because the only constructor overwrites both cacheIndex
     * and isPreload from the config.
     */
    public int cacheIndex = -1;
    public int orientation;
    public boolean isPreload = false;
    public boolean isOffline;
    public Context context;
    public sow.ad.AdData ad;
    public String extraInfo;
    public long minInterval;
    public long maxInterval;
    public long timeout;
    public int loadMode;
    public int loadCount;
    public String userInfo;
    public String appVersion;
    public AdRequestConfig.LoadOption loadOption;

    /**
     * The constructor requires a non-null context and placementId and throws IllegalStateException
     * without them. It reads config with no check, so a null config throws NullPointerException.
     * Object fields such as loadOption are shared with the config, not copied.
     */
    public CpiAdLoader(Context context, String placementId, int requestType, AdRequestConfig config) {
        if (context == null) {
            throw new IllegalStateException("context cannot be null");
        }
        if (placementId == null) {
            throw new IllegalStateException("placementID cannot be null");
        }
        this.context = context;
        this.placementId = placementId;
        this.requestType = requestType;
        this.sourceId = config.sourceId;
        this.sessionId = config.sessionId;
        this.adType = config.adType;
        this.channel = config.channel;
        this.portal = config.portal;
        this.requestTime = config.requestTime;
        this.adCount = config.adCount;
        this.width = config.width;
        this.height = config.height;
        this.retryCount = config.retryCount;
        this.cacheIndex = config.cacheIndex;
        this.orientation = config.orientation;
        this.isPreload = config.isPreload;
        this.extraInfo = config.extraInfo;
        this.minInterval = config.minInterval;
        this.maxInterval = config.maxInterval;
        this.timeout = config.timeout;
        this.loadMode = config.loadMode;
        this.loadCount = config.loadCount;
        this.loadOption = config.loadOption;
        this.isOffline = config.isOffline;
        this.userInfo = config.userInfo;
        this.appVersion = config.appVersion;
    }

    /**
     * This is false until a load() has stored an ad, and false while the stored ad reports itself
     * invalid.
     */
    public boolean hasValidAd() {
        sow.ad.AdData ad = this.ad;
        return ad != null && ad.isValid();
    }

    /**
     * This call blocks until execute() returns. It returns the raw JSON of the chosen ad, or null
     * on an empty response or on any exception.
     */
    public JSONObject load() {
        try {
            String response;
            if (TextUtils.isEmpty(response = new AdRequest.Builder(this.context, this.placementId).setParams(this.sourceId, this.sessionId, this.adType, this.channel,
                    this.portal, this.requestTime, this.adCount,
                    this.width, this.requestType, this.height, this.orientation, this.isPreload, this.appVersion)
                    .setRetryCount(this.retryCount).setCacheIndex(this.cacheIndex).setExtraInfo(this.extraInfo).setMinInterval(this.minInterval).setMaxInterval(this.maxInterval).setTimeout(this.timeout).setLoadMode(this.loadMode).setLoadCount(this.loadCount).setLoadOption(this.loadOption).setOffline(this.isOffline).setUserInfo(this.userInfo).build().execute())) {
                return null;
            }
            // 取第一个广告位的第一个广告
            JSONObject adJson = new JSONObject(response).getJSONArray("placements").getJSONObject(0).getJSONArray("ads").getJSONObject(0);
            sow.ad.AdData ad = new sow.ad.AdData(adJson);
            this.ad = ad;
            // The placement id is set on the ad after it is stored on the loader, so getAd()
            // returns the ad with that id.
            ad.setPlacementId(this.placementId);
            return adJson;
        } catch (Exception e) {
            return null;
        }
    }

    public sow.ad.AdData getAd() {
        return ad;
    }
}
