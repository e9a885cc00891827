/*
 * Builds the request object once in the constructor and exposes that same instance through
 * getData, so later changes by a caller show in every read.
 */
package sow.bidding;

import com.brivatix.ads.AdFormat;
import com.brivatix.api.SanAdSdk;

import org.json.JSONObject;

/**
 * The bid request of one header-bidding item, which the carrier item sends on for it.
 */
public class BidParams {
    public final JSONObject data = new JSONObject();

    public BidParams(String sessionId, String networkId, String spotId, AdFormat adFormat) {
        try {
            data.put("sid", sessionId);
            data.put("network", networkId);
            data.put("placement_id", spotId);
            data.put("ad_type", adFormat == null ? "" : adFormat.getName());
            // org.json drops a key whose value is null, so a null session id or token leaves that
            // field absent.
            data.put("bidder_token", SanAdSdk.getBidderToken());
        } catch (Exception ignored) {
        }
    }

    public JSONObject getData() {
        return data;
    }
}
