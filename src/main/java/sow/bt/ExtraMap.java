/*
 * Builds a string map from JSON text at construction time through DownloadHelper.toMap. Any
 * exception while parsing or converting is swallowed, including one from null or malformed text,
 * and the map then stays empty.
 */
package sow.bt;

import java.util.HashMap;

import org.json.JSONObject;

import com.brivatix.offerwall.core.DownloadHelper;

/**
 * The extras of a CPI install record, read from their JSON text; text that does not parse gives an
 * empty map.
 */
public class ExtraMap extends HashMap<String, String> {
    public ExtraMap(String json) {
        try {
            putAll(DownloadHelper.toMap(new JSONObject(json)));
        } catch (Exception ignored) {
        }
    }
}
