/*
 * Holds one stored error record and turns it into a JSON object with the keys method, state,
 * placement and channel, and back again, so records can be kept as text.
 */
package sow.portal;

import org.json.JSONObject;

/**
 * A stored error record: its key (method), state, the placement it came from and its channel.
 */
public class AdPortalData {
    public String method;
    public String state;
    public String placement;
    public String channel;

    public AdPortalData(String method, String state, String placement, String channel) {
        this.method = method;
        this.state = state;
        this.placement = placement;
        this.channel = channel;
    }

    /**
     * org.json's put drops a key whose value is null, so a null field is left out of the object.
     */
    public JSONObject toJson() throws Exception {
        return new JSONObject().put("method", method).put("state", state)
                .put("placement", placement).put("channel", channel);
    }

    /**
     * optString gives an empty string for a missing key, so a field that was null when saved comes
     * back as "" rather than null.
     */
    public static AdPortalData fromJson(JSONObject json) {
        return new AdPortalData(json.optString("method"), json.optString("state"),
                json.optString("placement"), json.optString("channel"));
    }
}
