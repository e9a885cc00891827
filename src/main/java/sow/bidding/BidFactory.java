/*
 * Turns raw bid strings into BidInfo objects and reads header-bidding settings out of a bid JSON
 * object. create picks the AdmBidInfo subtype when AdmBidInfo accepts the adm and the plain type
 * otherwise. parse picks FbHBConfig for the "fb" DSP type and HBConfig for any other non-empty
 * type.
 */
package sow.bidding;

import android.text.TextUtils;

import com.brivatix.ads.AdFormat;

import org.json.JSONException;
import org.json.JSONObject;

public class BidFactory {
    public static BidInfo create(String adInfoStr, String adm, String bidType, AdFormat adFormat) {
        // An empty or null id string or adm yields null, so callers must null-check the result.
        if (TextUtils.isEmpty(adInfoStr) || TextUtils.isEmpty(adm)) {
            return null;
        }
        
        if (AdmBidInfo.isAdmSupported(adm)) {
            return new AdmBidInfo(adInfoStr, adm, bidType, adFormat);
        }

        return new BidInfo(adInfoStr, adm, bidType, adFormat);
    }

    public static boolean hasDspType(JSONObject bidInfo) {
        String dspType = bidInfo == null ? "" : bidInfo.optString("hb_dsp_type");
        return !TextUtils.isEmpty(dspType);
    }

    /**
     * bidInfo must not be null here, unlike in hasDspType; a JSONException from either constructor
     * becomes null.
     */
    public static HBConfig parse(JSONObject bidInfo) {
        String dspType;

        if (TextUtils.isEmpty(dspType = bidInfo.optString("hb_dsp_type"))) {
            return null;
        }

        try {
            if ("fb".equalsIgnoreCase(dspType)) {
                return new FbHBConfig(bidInfo);
            }
            return new HBConfig(bidInfo);

        } catch (JSONException e) {
            return null;
        }
    }
}
