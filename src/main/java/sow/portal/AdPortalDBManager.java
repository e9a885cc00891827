/*
 * Persists one record per method key as JSON in the "ad_portal" settings. getInstance builds a new
 * wrapper on each call, and all wrappers share the same stored file. Saving under an existing
 * method overwrites the earlier record.
 */
package sow.portal;

import android.content.Context;
import android.text.TextUtils;

import org.json.JSONObject;

import sow.cl.SharedSettings;

/**
 * The stored error records, one per key, in the settings file "ad_portal".
 */
public class AdPortalDBManager {
    private final SharedSettings settings;

    private AdPortalDBManager(Context context) {
        settings = new SharedSettings(context, "ad_portal");
    }

    public static AdPortalDBManager getInstance(Context context) {
        return new AdPortalDBManager(context);
    }

    public void save(AdPortalData data) {
        try {
            // Serialization failures are swallowed, so a record that cannot be turned into JSON is
            // simply not saved.
            settings.putString(data.method, data.toJson().toString());
        } catch (Exception ignored) {
        }
    }

    /**
     * The record stored under the key, or null; a non-null placement must match too.
     */
    public AdPortalData query(String method, String placement) {
        String json = settings.getString(method);
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            AdPortalData data = AdPortalData.fromJson(new JSONObject(json));
            // Stored text that fails to parse reads as null, the same as a missing record. A given
            // placement must equal the stored one, e.g. "a" against a stored "b" gives null.
            return placement == null || placement.equals(data.placement) ? data : null;
        } catch (Exception e) {
            return null;
        }
    }
}
