/*
 * Collects the identity of each network_config entry named adcolony across all layers of a layer
 * config, joins them with commas and stores the result in SharedSettings under adcolony_ad_ids.
 * getZoneIds reads that stored value back through the AppContext context and keeps it in the
 * static cachedZoneIds, rereading storage only while that cache is empty.
 */
package com.brivatix.ads;

import android.content.Context;
import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import sow.cl.SharedSettings;
import sow.offerwall.AppContext;
import sow.log.Logger;

public class ZoneIdsHelper {

    public static String cachedZoneIds = "";

    public static void saveAllAdColonyIds(Context context, JSONObject layerConfig) {
        String ids = "";
        JSONArray layerConfigs = null;
        try {
            layerConfigs = layerConfig.optJSONArray("layer_config");
            // A config without a layer_config array returns before anything is written, so any
            // previously stored ids stay.
            if (layerConfigs == null) {
                return;
            }

            JSONArray networkConfig = null;
            for (int i = 0; i < layerConfigs.length(); i++) {
                networkConfig = layerConfigs.getJSONObject(i).optJSONArray("network_config");
                if (networkConfig == null) {
                    continue;
                }
                for (int j = 0; j < networkConfig.length(); j++) {
                    JSONObject config = networkConfig.getJSONObject(j);
                    String name = config.optString("name");
                    String identity = config.optString("identity");
                    if (TextUtils.equals("adcolony", name)) {
                        // A comma is added only once ids is non-empty, so identities z1 then z2
                        // give z1,z2. An empty first identity leaves ids empty.
                        ids = TextUtils.isEmpty(ids) ? ids.concat(identity) : ids.concat("," + identity);
                    }
                }

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }


        Logger.log("AdColonyZoneIdsHelper", "#saveAllAdColonyIds:" + ids);
        SharedSettings storage = new SharedSettings(context);
        storage.putString("adcolony_ad_ids", ids);
    }

    public static String getZoneIds() {
        if (TextUtils.isEmpty(cachedZoneIds)) {
            SharedSettings adIdsHelper = new SharedSettings(AppContext.get());
            cachedZoneIds = adIdsHelper.getString("adcolony_ad_ids");
        }

        return cachedZoneIds;
    }

}
