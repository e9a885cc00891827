package sow.ad;

import org.json.JSONException;
import org.json.JSONObject;

public class AdFormat extends BaseResponse<Object> {

    public AdFormat(JSONObject json) throws JSONException {
        super(json);
        json.optString("data");
    }
}
