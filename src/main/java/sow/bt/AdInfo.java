/*
 * Holds one ad's record: its identifiers, display text, URL lists, click and install status with
 * timestamps, and a JSON object string in extra for loose key-value data. Both constructors assign
 * every field, and setExtraIds and setPlacement return this so they can be chained onto
 * construction. The UrlsJson methods turn a URL list into a JSON array string, while putExtra,
 * getExtra and removeExtra each parse extra afresh and write changes back to it. extraMap is built
 * only in the constructor, so later changes made through putExtra or removeExtra do not reach it.
 */
package sow.bt;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdInfo {
    public String id;
    public String pkg;
    public String title;
    public String description;
    public String iconPath;
    public String imagePath;
    /**
     * These empty lists are replaced by whatever the constructor receives, which may be null; the
     * UrlsJson methods check for that.
     */
    public List<String> clickUrls = new ArrayList<String>();
    public List<String> effectUrls = new ArrayList<String>();
    public List<String> trackUrls = new ArrayList<String>();
    public List<String> imUrls = new ArrayList<String>();
    public int clickStatus = 0;
    public int installStatus = 0;
    /**
     * Boxed Longs: the constructor copies its arguments, so these can end up null.
     */
    public Long showTs = 0l;
    public Long installTs = 0l;
    public Long clickTs = 0l;
    public Long supplementTs = 0l;
    public String referrer;
    public String extra;
    public Long downloadTs = 0l;
    public String placementId;
    public String pid;
    public String creativeId;
    public String formatId;
    public String adNet;
    public String sourceType;
    public String downId;
    public String did;
    public String cpiParam;
    /**
     * Stays null when extra was empty or null at construction.
     */
    public ExtraMap extraMap;

    public AdInfo(String id, String pkg, int clickStatus, int installStatus, Long showTs, Long installTs, Long clickTs, Long supplementTs,
      List<String> clickUrls, List<String> trackUrls, List<String> effectUrls, List<String> imUrls, String referrer, String extra, Long downloadTs) {
        // Fills title, description, iconPath and imagePath with empty strings.
        this(id, pkg, "", "", "", "", clickStatus, installStatus, showTs, installTs, clickTs, supplementTs, clickUrls, trackUrls, effectUrls, imUrls, referrer, extra, downloadTs);
    }

    public AdInfo(String id,
                  String pkg,
                  String title,
                  String description,
                  String iconPath,
                  String imagePath,
                  int clickStatus,
                  int installStatus,
                  Long showTs,
                  Long installTs,
                  Long clickTs,
                  Long supplementTs,
                  List<String> clickUrls,
                  List<String> trackUrls,
                  List<String> effectUrls,
                  List<String> imUrls,
                  String referrer,
                  String extra,
                  Long downloadTs) {
        this.id = id;
        this.pkg = pkg;
        this.title = title;
        this.description = description;
        this.iconPath = iconPath;
        this.imagePath = imagePath;
        this.clickStatus = clickStatus;
        this.installStatus = installStatus;
        this.showTs = showTs;
        this.installTs = installTs;
        this.clickTs = clickTs;
        this.supplementTs = supplementTs;
        this.clickUrls = clickUrls;
        this.trackUrls = trackUrls;
        this.effectUrls = effectUrls;
        this.imUrls = imUrls;
        this.referrer = referrer;
        this.extra = extra;
        this.downloadTs = downloadTs;
        // extraMap is built only from a non-empty extra.
        if (!TextUtils.isEmpty(extra)) {
            extraMap = new ExtraMap(extra);
        }
    }

    public AdInfo setExtraIds(String pid, String formatId, String adNet, String sourceType,
                              String downId, String did, String cpiParam) {
        this.pid = pid;
        this.formatId = formatId;
        this.adNet = adNet;
        this.sourceType = sourceType;
        this.downId = downId;
        this.did = did;
        this.cpiParam = cpiParam;
        return this;
    }

    public AdInfo setPlacement(String placementId, String creativeId) {
        this.placementId = placementId;
        this.creativeId = creativeId;
        return this;
    }

    /**
     * A null or empty list gives "" rather than "[]"; a list of "a" and "b" gives ["a","b"].
     */
    public String trackUrlsJson() {
        if (trackUrls == null || trackUrls.isEmpty()) {
            return "";
        }
        JSONArray jsonArray = new JSONArray();
        for (int i = 0; i < trackUrls.size(); i++) {
            jsonArray.put(trackUrls.get(i));
        }
        return jsonArray.toString();
    }

    /**
     * Same conversion as trackUrlsJson, applied to effectUrls.
     */
    public String effectUrlsJson() {
        if (effectUrls == null || effectUrls.isEmpty()) {
            return "";
        }
        JSONArray jsonArray = new JSONArray();
        for (int i = 0; i < effectUrls.size(); i++) {
            jsonArray.put(effectUrls.get(i));
        }
        return jsonArray.toString();
    }

    /**
     * Same conversion as trackUrlsJson, applied to clickUrls.
     */
    public String clickUrlsJson() {
        if (clickUrls == null || clickUrls.isEmpty()) {
            return "";
        }
        JSONArray jsonArray = new JSONArray();
        for (int i = 0; i < clickUrls.size(); i++) {
            jsonArray.put(clickUrls.get(i));
        }
        return jsonArray.toString();
    }

    public void putExtra(String key, String value) {
        // An empty key or empty value leaves extra untouched, so putExtra cannot store an empty
        // string.
        if (TextUtils.isEmpty(value) || TextUtils.isEmpty(key)) {
            return;
        }
        try {
            JSONObject jsonObject = null;
            if (!TextUtils.isEmpty(extra)) {
                // If extra is not a valid JSON object, this throws, the catch swallows it, and
                // extra is left as it was.
                jsonObject = new JSONObject(extra);
            } else {
                jsonObject = new JSONObject();
            }
            // An existing key is overwritten: with extra {"a":"1"}, putExtra("a","2") leaves one
            // entry, a mapped to 2.
            jsonObject.put(key, value);
            extra = jsonObject.toString();
        } catch (JSONException e) {
        }
    }

    public String getExtra(String key) {
        if (TextUtils.isEmpty(key) || TextUtils.isEmpty(extra)) {
            return null;
        }
        String value = null;
        try {
            JSONObject jsonObject = new JSONObject(extra);
            // A missing key throws here, so both a missing key and unparsable extra produce null.
            value = jsonObject.getString(key);
        } catch (JSONException e) {
        }
        return value;
    }

    public void removeExtra(String key) {
        if (TextUtils.isEmpty(key)) {
            return;
        }
        try {
            JSONObject jsonObject = null;
            // With extra empty, removing any key writes "{}" back into extra.
            if (!TextUtils.isEmpty(extra)) {
                jsonObject = new JSONObject(extra);
            } else {
                jsonObject = new JSONObject();
            }
            jsonObject.remove(key);
            extra = jsonObject.toString();
        } catch (JSONException e) {
        }
    }
}
