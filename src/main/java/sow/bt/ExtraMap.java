package sow.bt;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONObject;

/**
 * The extras of a CPI install record, read from their JSON text; text that does not parse gives an
 * empty map.
 */
public class ExtraMap extends HashMap<String, String> {
    public ExtraMap(String json) {
        try {
            JSONObject object = new JSONObject(json);
            for (Iterator<String> keys = object.keys(); keys.hasNext(); ) {
                String key = keys.next();
                put(key, object.optString(key));
            }
        } catch (Exception ignored) {
        }
    }
}
