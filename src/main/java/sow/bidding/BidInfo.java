/*
 * Plain holder for a bid's id and ad format, with the bid type stored in the extra field.
 */
package sow.bidding;

import com.brivatix.ads.AdFormat;

import org.json.JSONObject;

public class BidInfo {
    public AdFormat adFormat;
    public String id;
    public String extra;

    public BidInfo(String id, String adm, String bidType, AdFormat adFormat) {
        this.id = id;
        this.extra = bidType;
        this.adFormat = adFormat;
    }

    public JSONObject toJson() {
        return null;
    }
}
