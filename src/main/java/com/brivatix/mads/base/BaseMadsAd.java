/*
 * Common base for this network's ad types, which feed it their ad data through getAdData. From
 * that data it derives the bid, a detail string and statistics fields. When no price is known, the
 * bid falls back to the parent class. getSubString limits how much of the content goes into the
 * detail string.
 */
package com.brivatix.mads.base;

import android.content.Context;
import android.text.TextUtils;

import com.brivatix.ads.base.SANBaseAd;

import java.util.Map;

import sow.aa.Config;
import sow.an.Prefs;
import sow.ad.AdData;

public abstract class BaseMadsAd extends SANBaseAd {
    public final static String NETWORK_ID = "Mads";
    private static final String TAG = "BaseMadsAd";
    public Context mContext;


    public BaseMadsAd(Context context, String placementId, Map<String, Object> extras) {
        super(context, placementId, extras);
        mContext = context;
    }

    @Override
    public String getNetworkId() {
        return NETWORK_ID;
    }

    @Override
    public String getTrackKey() {
        return "";
    }

    @Override
    public long getBid() {
        // Missing ad data and a price of -1 are treated the same way: with no data, the bid is -1
        // and super.getBid() is returned.
        long bid = getAdData() == null ? -1 : getAdData().getBidPrice();
        if (bid == -1) {
            bid = super.getBid();
        }
        return bid;
    }


    @Override
    public String getAdDetail() {
        final AdData adData = getAdData();

        // Empty when there is no ad data.
        if (adData == null) {
            return "";
        }

        String adDetails = getAdData().getSummary();
        String content = adData.getContent();
        // The summary is joined to at most the first 100 characters of the content with "&&", so a
        // 250-character content contributes only its first 100.
        adDetails += "&&" + getSubString(content, 100);

        return adDetails;
    }


    /**
     * Fills map with ad identity fields and extInfoMap with jump-related fields; it does nothing
     * when map is null or there is no ad data, and extInfoMap may be null.
     */
    public void genStatsInfo(Map<String, String> map, Map<String, String> extInfoMap) {

        if (map == null) {
            return;
        }

        AdData ad = getAdData();

        if (ad == null) {
            return;
        }

        map.put("dtp", String.valueOf(ad.getDataType()));

        map.put("did", String.valueOf(ad.getDataId()));

        map.put("source", ad.getSource());

        // is this impression of offline ad, 1: yes 0: no
        map.put("offline", ad.isOffline() ? "1" : "0");

        // The key is added only for a non-empty request id, so readers see no key rather than an
        // empty value.
        if (!TextUtils.isEmpty(ad.getRequestId())) {
            map.put("s_rid", ad.getRequestId());
        }

        if (extInfoMap != null) {
            int jumpType = ad.getJumpType();
            // When no stored value exists, the flag defaults to the opposite of
            // Config.isEnabled().
            boolean innerExtra = Prefs.getBoolean("c_d", !Config.isEnabled());
            extInfoMap.put("amp_app_id", ad.getAmpAppId());
            extInfoMap.put("jump_type", String.valueOf(jumpType));
            extInfoMap.put("open_inner_xz", innerExtra ? "true" : "false");
        }
    }

    public boolean isOfflineAd() {
        return getAdData().isOffline();
    }

    public abstract AdData getAdData();

    public boolean isFromDB() {
        AdData ad = getAdData();
        // Returns false when there is no ad data.
        return ad != null && ad.isCached();
    }

    /**
     * Returns str unchanged when it is null or empty, otherwise its first min(length, maxLen)
     * characters; for example, "abcdef" with maxLen 4 gives "abcd". A negative maxLen makes
     * substring throw, which is caught, and str is returned whole.
     */
    public String getSubString(String str, int maxLen) {

        try {

            if (TextUtils.isEmpty(str)) {
                return str;
            }

            int endIndex = str.length();

            endIndex = Math.min(endIndex, maxLen);

            return str.substring(0, endIndex);
        } catch (Exception e) {
        }

        return str;
    }

}
