/*
 * Returns null for ads that are not VAST and for ads without a creative object. A creative without
 * vast_xml is still passed to VastData.parse.
 */
package sow.util;

import org.json.JSONObject;

import sow.ad.AdData;
import sow.addata.AdTypes;
import sow.vast.VastData;

/**
 * The VAST ad inside a served ad of type "vast": the XML in its creative's "vast_xml".
 */
public class VastDataHelper {

    public static VastData getVastData(AdData adData) {
        if (!AdTypes.isVast(adData)) {
            return null;
        }
        JSONObject creative = adData.getJson().optJSONObject("creative");
        return creative == null ? null : VastData.parse(creative.optString("vast_xml"));
    }
}
