/*
 * A response carrying only BaseResponse's code and msg; getData returns null.
 */
package sow.ad;

import org.json.JSONException;
import org.json.JSONObject;

public class SimpleResponse extends BaseResponse {

    public SimpleResponse(JSONObject json) throws JSONException {
        super(json);
    }
}
