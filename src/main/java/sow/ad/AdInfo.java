package sow.ad;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * The ad info of a task ("ad_info"): the app it promotes, with detail.text its package name and
 * detail.value its link, the ad's code and the app's size. progressState is the download state
 * the task screens last saw for the app.
 */
public class AdInfo implements Serializable {

    public int code;
    public Detail detail;
    public String size;
    public int progressState;

    public AdInfo() {
    }

    public AdInfo(JSONObject json) {
        if (json == null) {
            return;
        }
        code = json.optInt("code");
        size = json.optString("size");
        JSONObject detailJson = json.optJSONObject("detail");
        if (detailJson != null) {
            detail = new Detail();
            detail.value = detailJson.optString("value");
            detail.text = detailJson.optString("text");
        }
    }

    public static class Detail implements Serializable {
        public String value;
        public String text;
    }
}
