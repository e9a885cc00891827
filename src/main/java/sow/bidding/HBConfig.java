/*
 * Parses one bid result in its constructor; only placement_id is required.
 */
package sow.bidding;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One header-bidding result: the bidding network's placement (an item's spot id), its price and
 * the DSP type.
 */
public class HBConfig {
    public final String dspType;
    public final String placementId;
    public final double price;

    public HBConfig(JSONObject bidInfo) throws JSONException {
        dspType = bidInfo.optString("hb_dsp_type");
        // getString throws JSONException when placement_id is missing, so the object is never
        // built without one.
        placementId = bidInfo.getString("placement_id");
        price = bidInfo.optDouble("price", 0);
    }

    public String getPlacementId() {
        return placementId;
    }

    public double getPrice() {
        return price;
    }

    public boolean isSuccess() {
        // A missing price defaults to 0, so it counts as failed, as does any zero or negative
        // price.
        return price > 0;
    }
}
