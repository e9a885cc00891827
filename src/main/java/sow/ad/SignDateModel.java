/*
 * A BaseResponse with an Object payload, built by the superclass constructor, which may throw
 * JSONException.
 */
package sow.ad;

import org.json.JSONException;
import org.json.JSONObject;

public class SignDateModel extends BaseResponse<Object> {

    public SignDateModel(JSONObject json) throws JSONException {
        super(json);
        json.optString("data");
    }
}
