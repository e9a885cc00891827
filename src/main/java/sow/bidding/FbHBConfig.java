/*
 * Parses exactly as HBConfig does and adds no fields or checks of its own.
 */
package sow.bidding;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A header-bidding result of the "fb" DSP type.
 */
public class FbHBConfig extends HBConfig {
    public FbHBConfig(JSONObject bidInfo) throws JSONException {
        super(bidInfo);
    }
}
