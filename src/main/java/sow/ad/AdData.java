/*
 * Wraps one served ad item and reads nearly every field from it on demand through getJson, so a
 * getter returns whatever the item holds at the time of the call. The constructor copies out only
 * the ids, the creative, the show and click tracker lists and the load time. The object is
 * Serializable: the item travels as the rawJson text and is parsed again on first use. Click-chain
 * state such as show time, click count and notify flag lives in plain fields that the click and
 * impression code update call by call.
 */
package sow.ad;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.brivatix.offerwall.core.DownloadHelper;

import sow.data.CreativeData;

/**
 * One served ad of the own network ("Mads"): one item of a placement's "ads" array in the ad
 * server's response ({placements:[{pos_id, ads:[...], play_queue:[...]}]}), or a row of the Mads
 * store, rebuilt from the same JSON. The click chain (sow.action) and the full-screen pages take
 * it too. Keys of an ad item include: ad_id, cid, bid, price, title, content, summary, cta,
 * icon_url, source, dtp, did, jump_type, amp_app_id, view_id, refresh, extras{}, expire (s),
 * level, landing_page, deeplink_url, ad_logo, imp_track_urls[], click_track_urls[],
 * creative{type, source_type, image_url, video_url, js_tag, width, height}, and the keys of
 * {@link AdItem} (gp_url, effect_track_urls[], app_info{}, product_info, action_tracker{}).
 */
public class AdData implements Serializable {
    /**
     * Values for status; only STATUS_FINISHED is tested, by hasFinished.
     */
    public static final int STATUS_NEW = 0;
    public static final int STATUS_FINISHED = 2;

    /** The ad item as the server sent it; a stored ad is rebuilt from it. */
    public final String rawJson;
    /**
     * Transient, so it is null after deserialization until getJson parses rawJson again; code in
     * this class therefore reads the item through getJson.
     */
    public transient JSONObject json;

    public final String adId;
    public final String creativeId;
    public String placementId;
    public String requestId;
    public String loadType;
    public String cacheLevel;
    public String showCountRecord;
    public int status = STATUS_NEW;
    /** Read from the store rather than from this load's response. */
    public boolean cached;
    /** Served from the store because the ad server could not be reached. */
    public boolean offline;
    /**
     * Stamped when the object is built, so an ad rebuilt from a store row starts its expiry clock
     * again at rebuild time.
     */
    public final long loadedAt;
    public final CreativeData creativeData;
    public final List<String> showTrackUrls;
    public final List<String> clickTrackUrls;

    public AdData(JSONObject json) {
        this(json, false, false);
    }

    /**
     * @param json    one ad item of the response, or the JSON a stored row keeps
     * @param fromNet the item comes from the ad server now, not from the store
     * @param cacheable the ad may be kept in the store
     */
    public AdData(JSONObject json, boolean fromNet, boolean cacheable) {
        // A null item becomes an empty object, so every getter falls back to its default and
        // isValid is false because ad_id is empty.
        this.json = json == null ? new JSONObject() : json;
        // Captured once here. Later writes through put change only json, so getAdInfo and a
        // deserialized copy still see the item as it was first received.
        this.rawJson = this.json.toString();
        adId = this.json.optString("ad_id");
        creativeId = this.json.optString("cid");
        // cached is simply the inverse of fromNet.
        cached = !fromNet;
        loadedAt = System.currentTimeMillis();
        JSONObject creative = this.json.optJSONObject("creative");
        // Without a creative object, creativeData stays null and getAdFormat returns an empty
        // string.
        creativeData = creative == null ? null : new CreativeData(creative);
        showTrackUrls = toList(this.json.optJSONArray("imp_track_urls"));
        clickTrackUrls = toList(this.json.optJSONArray("click_track_urls"));
    }

    /** Rebuilds the JSON after deserialization. */
    public JSONObject getJson() {
        // A rawJson that fails to parse yields an empty object instead of an exception, so every
        // getter returns its default.
        if (json == null) {
            try {
                json = new JSONObject(rawJson);
            } catch (JSONException e) {
                json = new JSONObject();
            }
        }
        return json;
    }

    public static List<String> toList(JSONArray array) {
        List<String> list = new ArrayList<>();
        // A null array gives an empty list, and empty entries are dropped, so ["a", "", "b"]
        // becomes [a, b].
        for (int i = 0; array != null && i < array.length(); i++) {
            String value = array.optString(i);
            if (!TextUtils.isEmpty(value)) {
                list.add(value);
            }
        }
        return list;
    }

    public boolean isValid() {
        return !TextUtils.isEmpty(adId);
    }

    public String getAdId() {
        return adId;
    }

    public String getCreativeId() {
        return creativeId;
    }

    public String getPlacementId() {
        return placementId;
    }

    public void setPlacementId(String placementId) {
        this.placementId = placementId;
    }

    /** The store's key of this ad within a placement: the server's "bid", else ad and creative id. */
    public String getBid() {
        String bid = getJson().optString("bid");
        // Example: no "bid" with ad_id "a1" and cid "c2" gives "a1_c2".
        return TextUtils.isEmpty(bid) ? adId + "_" + creativeId : bid;
    }

    /** The price the ad was bought at, -1 when the server gave none. */
    public long getBidPrice() {
        return getJson().optLong("price", -1);
    }

    public String getTitle() {
        return getJson().optString("title");
    }

    public String getContent() {
        return getJson().optString("content");
    }

    public String getSummary() {
        return getJson().optString("summary");
    }

    public String getCallToAction() {
        return getJson().optString("cta");
    }

    public String getIconUrl() {
        return getJson().optString("icon_url");
    }

    public String getSource() {
        return getJson().optString("source");
    }

    public int getDataType() {
        return getJson().optInt("dtp");
    }

    public long getDataId() {
        return getJson().optLong("did");
    }

    public int getJumpType() {
        return getJson().optInt("jump_type");
    }

    public String getAmpAppId() {
        return getJson().optString("amp_app_id");
    }

    public String getViewId() {
        return getJson().optString("view_id");
    }

    public String getRefreshFlag() {
        // The null fallback makes a missing key return null, not an empty string as the other
        // string getters do.
        return getJson().optString("refresh", null);
    }

    public String getRequestId() {
        return requestId;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    /**
     * Builds a new map on each call, empty when the item has no extras object, so callers can
     * change it without touching the JSON.
     */
    public Map<String, String> getExtras() {
        Map<String, String> extras = new HashMap<>();
        JSONObject object = getJson().optJSONObject("extras");
        if (object != null) {
            extras.putAll(DownloadHelper.toMap(object));
        }
        return extras;
    }

    public CreativeData getCreativeData() {
        return creativeData;
    }

    public List<String> getShowTrackUrls() {
        return showTrackUrls;
    }

    public List<String> getClickTrackUrls() {
        return clickTrackUrls;
    }

    public String getLandingPageUrl() {
        return getJson().optString("landing_page");
    }

    public boolean hasAdLogo() {
        // Defaults to true: an item without ad_logo counts as having one.
        return getJson().optBoolean("ad_logo", true);
    }

    /** Expired once the server's "expire" seconds (default one hour) have passed since loading. */
    public boolean isExpired() {
        // Example: with expire 600, the limit is 600,000 ms, so the ad expires just over ten
        // minutes after loadedAt; without the key the limit is 3,600,000 ms. The test is strictly
        // greater.
        return System.currentTimeMillis() - loadedAt > getJson().optLong("expire", 3600) * 1000L;
    }

    public void setLoadType(String loadType) {
        this.loadType = loadType;
    }

    public void setCacheLevel(String cacheLevel) {
        this.cacheLevel = cacheLevel;
    }

    public boolean isCached() {
        return cached;
    }

    public boolean isOffline() {
        return offline;
    }

    public void setOffline(boolean offline) {
        this.offline = offline;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public boolean hasFinished() {
        return status == STATUS_FINISHED;
    }

    /** Served by the own network; an ad of another source carries its name in "source". */
    public boolean isMads() {
        String source = getSource();
        // Case-insensitive, so "MADS" and "mads" both match, and an empty or missing source counts
        // as Mads too.
        return TextUtils.isEmpty(source) || "mads".equalsIgnoreCase(source);
    }

    public String getShowCountRecord() {
        return showCountRecord;
    }

    public void setShowCountRecord(String showCountRecord) {
        this.showCountRecord = showCountRecord;
    }

    // Click chain, trackers and landing (sow.action, sow.utils.AdDataUtils).

    public long showTime;
    public boolean showToReport;
    public int clickCount;
    public boolean clickNotified;
    public int state;
    public int flag;
    public Object payload;
    /**
     * Transient: a serialized copy has no click, so getClickInfo returns null there until a new
     * one is made.
     */
    public transient sow.action.ClickInfo clickInfo;

    public ProductData getProductData() {
        return new ProductData(getJson());
    }

    public int getLevel() {
        return getJson().optInt("level");
    }

    /** The ad's action type ("action_type"): 0 opens the landing page, others the product in the market. */
    public int getActionType() {
        return getJson().optInt("action_type");
    }

    public String getDeepLinkUrl() {
        return getJson().optString("deeplink_url");
    }

    public void setLandingPage(String landingPage) {
        put("landing_page", landingPage);
    }

    public String getClickTarget() {
        return getJson().optString("click_url");
    }

    public void setClickTarget(String clickTarget) {
        put("click_url", clickTarget);
    }

    /**
     * A write that org.json rejects is dropped without notice, leaving the JSON unchanged;
     * setLandingPage and setClickTarget rely on this.
     */
    public void put(String key, Object value) {
        try {
            getJson().put(key, value);
        } catch (JSONException ignored) {
        }
    }

    /** The creative's kind (image, video, html). */
    public String getAdFormat() {
        return creativeData == null ? "" : creativeData.getType();
    }

    public String getLoaderClassName() {
        return isMads() ? "mads" : getSource();
    }

    public List<String> getEffectTrackUrls() {
        return toList(getJson().optJSONArray("effect_track_urls"));
    }

    public List<String> getChargeTrackUrls() {
        return toList(getJson().optJSONArray("charge_track_urls"));
    }

    /** The ad's effects are tracked: it has effect trackers. */
    public boolean isTrackEnabled() {
        // Parses the array again on every call.
        return !getEffectTrackUrls().isEmpty();
    }

    public String getCpiParam() {
        return getJson().optString("cpiparam");
    }

    /** How long the install report waits, in ms ("delay_time"). */
    public long getRemainedDelayTime() {
        return getJson().optLong("delay_time");
    }

    public String getPassengerHBParams() {
        return getJson().optString("passenger_hb");
    }

    public Map<String, String> getLocalExtras() {
        return getExtras();
    }

    public ExtraInfo getExtraInfo() {
        Map<String, String> extras = getExtras();
        // No extras gives null rather than an empty ExtraInfo; otherwise the map is written back
        // out as JSON text.
        return extras.isEmpty() ? null : new ExtraInfo(new JSONObject(extras).toString());
    }

    public String buildParams() {
        JSONObject params = new JSONObject();
        try {
            // org.json drops null values, so a null placementId leaves "pid" out; a failing put
            // skips the keys after it.
            params.put("pid", placementId).put("ad_id", adId).put("cid", creativeId).put("bid", getBid());
        } catch (JSONException ignored) {
        }
        return params.toString();
    }

    /** A new click on this ad; the last one is kept for the click stats. */
    public sow.action.ClickInfo createClickInfo() {
        // Counted before the ClickInfo is made, so the first click sees clickCount 1 and the
        // second sees 2. The deep link and landing URL are read at click time, after any
        // setLandingPage.
        clickCount++;
        clickInfo = new sow.action.ClickInfo(this, getDeepLinkUrl(), getLandingPageUrl(), getLevel());
        return clickInfo;
    }

    public sow.action.ClickInfo getClickInfo() {
        return clickInfo;
    }

    /** Clicked before: only the first click is monitored. */
    public boolean isMonitored() {
        return clickCount > 1;
    }

    /** The listeners hear of the first click only. */
    public boolean shouldNotifyClick() {
        // Trace: the first call returns true and sets clickNotified; every later call returns
        // false.
        boolean notify = !clickNotified;
        clickNotified = true;
        return notify;
    }

    /** Only the ad's first show is reported. */
    public void recordShowTime() {
        // Trace: on the first call showTime is 0, so showToReport becomes true; on a second call
        // showTime is already set, so it becomes false.
        showToReport = showTime == 0;
        showTime = System.currentTimeMillis();
    }

    public boolean needReportShow() {
        return showToReport;
    }

    /** The ad has a row in the Mads store to update. */
    public boolean needLocalRecord() {
        return isMads();
    }

    public Object getPayload() {
        return payload;
    }

    public int getAdType() {
        return getJson().optInt("ad_type");
    }

    public BranchAppInfo getBranchAppInfo() {
        JSONObject branch = getJson().optJSONObject("branch_info");
        return branch == null ? null : new BranchAppInfo(branch);
    }

    public int getBranchType() {
        return getJson().optInt("branch_type");
    }

    public void setState(int state) {
        this.state = state;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    public static class ExtraInfo {
        public final String value;

        public ExtraInfo(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }

    /** The tracking URLs of the ad's own video ("video_trackings"), null without them. */
    public VideoTrackings getVideoTrackings() {
        JSONObject object = getJson().optJSONObject("video_trackings");
        return object == null ? null : new VideoTrackings(object);
    }

    public List<String> getFirstQuartileTrackUrls() {
        return toList(getJson().optJSONArray("first_quartile_track_urls"));
    }

    public List<String> getThirdQuartileTrackUrls() {
        return toList(getJson().optJSONArray("third_quartile_track_urls"));
    }

    /** What a full-screen native or web page shows (see AdContent for its keys). */
    public sdk.ad.AdContent getAdContent() {
        return new sdk.ad.AdContent(getJson());
    }

    /** The web creative may be loaded from the WebView's cache ("support_cache"). */
    public boolean isSupportCache() {
        return getJson().optBoolean("support_cache");
    }

    /** The files of the landing page to cache ahead ("landing_resources"), null without them. */
    public LandingPage getLandingPage() {
        JSONArray resources = getJson().optJSONArray("landing_resources");
        return resources == null ? null : new LandingPage(toList(resources));
    }

    /** The end card image of a video ad ("end_card_url"), null without one. */
    public EndCard getEndCard() {
        String url = getJson().optString("end_card_url");
        return TextUtils.isEmpty(url) ? null : new EndCard(url);
    }

    /** The video's readiness follows the cloud's video check ("use_video_cache_setting"). */
    public boolean useVideoCacheSetting() {
        return getJson().optBoolean("use_video_cache_setting");
    }

    public PlacementConfig getPlacementConfig() {
        JSONObject object = getJson().optJSONObject("placement_config");
        return object == null ? null : new PlacementConfig(object);
    }

    /** How the ad was requested, for its result dialog; set by its loader. */
    public String requestMode;
    public String loaderName;

    /** The request data of the ad ("meta": network_name, request_mode, request_id), null without it. */
    public AdMeta getMeta() {
        JSONObject object = getJson().optJSONObject("meta");
        // Builds a new AdMeta on each call from the meta object; a missing subkey gives an empty
        // string.
        if (object == null) {
            return null;
        }
        AdMeta meta = new AdMeta();
        meta.networkName = object.optString("network_name");
        meta.requestMode = object.optString("request_mode");
        meta.requestId = object.optString("request_id");
        return meta;
    }

    public int getMinIntervalToReturn() {
        return getJson().optInt("min_interval_to_return");
    }

    public String getNetworkName() {
        return isMads() ? "mads" : getSource();
    }

    public String getAdUnitId() {
        // Falls back to placementId when the item has no ad_unit_id, and to null when neither is
        // set.
        return getJson().optString("ad_unit_id", placementId);
    }

    public String getAdInfo() {
        return rawJson;
    }

    public long getTimeout() {
        return getJson().optLong("timeout");
    }

    public float getScale() {
        // Without the key the scale is 1.
        return (float) getJson().optDouble("scale", 1);
    }

    public int getAdSize() {
        return getJson().optInt("ad_size");
    }

    public int getBaseWeight() {
        return getJson().optInt("weight");
    }
}
