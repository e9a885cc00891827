/*
 * Parses a login response. BaseResponse reads code and msg, then this constructor keeps the raw
 * JSON and builds UserData from the "data" object. A missing data object is logged and leaves data
 * null. Any exception thrown after super is printed and swallowed, so construction does not fail
 * past that point.
 */
package sow.ad;

import androidx.annotation.NonNull;

import org.json.JSONObject;

public class LoginResultModel extends BaseResponse<LoginResultModel.UserData> {

    /**
     * 原始json数据
     */
    public String rawJson;
    public UserData data;

    public LoginResultModel(@NonNull JSONObject json) {
        super(json);
        try {
            rawJson = json.toString();
            JSONObject dataObject = json.optJSONObject("data");
            if (null != dataObject) {
                data = new UserData(dataObject);
            } else {
                sow.log.Logger.error("LoginResultModel", "LoginResultModel parse data is null error");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public String getRawJson() {
        return rawJson;
    }

    /**
     * Overrides BaseResponse.getData, which returns null, to return the parsed user data.
     */
    public UserData getData() {
        return data;
    }

    /**
     * A non-static inner class, so each UserData needs an enclosing LoginResultModel instance.
     */
    public class UserData {
        public String userId;
        public String token;
        public String userName;

        public UserData(JSONObject json) {
            userId = json.optString("user_id");
            token = json.optString("token");
            userName = json.optString("user_name");
            json.optLong("timezone");
            json.optString("country");
        }

        public String getUserId() {
            return userId;
        }

        public String getToken() {
            return token;
        }

        public String getUserName() {
            return userName;
        }
    }
}
