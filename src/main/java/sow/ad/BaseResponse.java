package sow.ad;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 响应基类
 */
public abstract class BaseResponse<T> implements Serializable {

    public int code;
    public String msg;

    public BaseResponse(JSONObject json) {
        code = json.optInt("code");
        json.optInt("timestamp");
        msg = json.optString("msg");
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    /**
     * The parsed "data" of the response; null for a response without one.
     */
    public T getData() {
        return null;
    }
}
