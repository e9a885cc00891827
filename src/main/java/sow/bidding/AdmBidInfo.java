/*
 * Adds a check for JSON-object markup to BidInfo; the constructor passes everything on unchanged.
 */
package sow.bidding;

import android.text.TextUtils;

import com.brivatix.ads.AdFormat;

import org.json.JSONObject;

/**
 * A bid whose ad markup is a JSON object.
 */
public class AdmBidInfo extends BidInfo {

    public static boolean isAdmSupported(String adm) {
        if (TextUtils.isEmpty(adm)) {
            return false;
        }
        try {
            new JSONObject(adm);
            // A JSON array or plain text fails here, as do null and empty input.
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public AdmBidInfo(String id, String adm, String bidType, AdFormat adFormat) {
        super(id, adm, bidType, adFormat);
    }
}
