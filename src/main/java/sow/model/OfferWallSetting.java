/*
 * Wraps the JSON of an offerwall setting. parse never throws: malformed text becomes an empty
 * object, for which getName returns "" and isValid returns false. toString returns the JSON text,
 * which is the form that gets saved.
 */
package sow.model;

import android.text.TextUtils;

import org.json.JSONObject;

/**
 * The offerwall setting an init action carries: {"name": …, …}.
 */
public class OfferWallSetting {
    public final JSONObject json;

    public OfferWallSetting(JSONObject json) {
        this.json = json;
    }

    public static OfferWallSetting parse(String data) {
        try {
            return new OfferWallSetting(new JSONObject(data));
        } catch (Exception e) {
            return new OfferWallSetting(new JSONObject());
        }
    }

    public String getName() {
        return json.optString("name");
    }

    public boolean isValid() {
        return !TextUtils.isEmpty(getName());
    }

    @Override
    public String toString() {
        return json.toString();
    }
}
