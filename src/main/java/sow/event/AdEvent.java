/*
 * Turns an ad event record's extras into an AdEvent and its per-layer entries. After the base ids
 * are read, parse reads the ad fields and timing, then passes the "lfo" JSON array string to
 * Layer.parseLayers. That method builds one Layer per object element, copies the parent's ids and
 * times into it, and appends it through addLayer. Expectation checks go to singleton checkers, one
 * for the ad and one per layer, and toString prints the layers inside the ad's line.
 */
package sow.event;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdEvent extends BaseEvent {

    public boolean isCached;
    public int status;
    public String adType;
    public String lineName;
    public String lineId;
    public List<Layer> layers;

    public AdEvent(EventRecord record) {
        super(record);
    }

    @Override
    public boolean computeExpected() {
        return sow.checker.AdEventChecker.getInstance().check(this);
    }

    @Override
    public void parse(JSONObject extras) {
        super.parse(extras);
        adType = extras.optString("ad_type");
        status = extras.optInt("sts");
        lineName = extras.optString("ln");
        lineId = extras.optString("lid");
        startTime = extras.optLong("st", 0);
        endTime = extras.optLong("et", 0);
        isCached = extras.optBoolean("isc");
        // Duration is derived, not read: st=1000 and et=1350 give 350, while a present "st" with a
        // missing "et" gives 0 - 1000 = -1000.
        duration = endTime - startTime;
        // Runs after startTime is set, because each layer's delay is measured from it.
        Layer.parseLayers(this, extras.optString("lfo"));
    }

    /**
     * The list is created lazily, so layers stays null when no layer was parsed, and toString then
     * prints null.
     */
    public void addLayer(Layer layer) {
        if (layers == null) {
            layers = new ArrayList<>();
        }
        layers.add(layer);
    }

    @Override
    public String toString() {
        return "{" + startTime +
                " " + format +
                " " + placementId +
                "_" + adType +
                ", isExpected=" + isExpected() +
                (isExpected() ? "" : " [" + errorReason + "]") +
                ", sts=" + status +
                (status == 1 ? ((isCached ? ", cachedWinner='" : ", winner='") + lineName + '_' + lineId + '\'') : "") +
                ", duration=" + duration +
                ", endTs=" + endTime +
                ", sid='" + sessionId + '\'' +
                ", rid='" + requestId + '\'' +
                ", layerInfoList=" + layers +
                '}';
    }

    /**
     * One entry from the "lfo" array, built with the no-argument constructor and filled by
     * parseLayers rather than from a record.
     */
    public static class Layer extends BaseEvent {
        public boolean cached;
        public String platform;
        public String lineId;
        public int index;
        public int level;
        public int status;
        public long bid;
        public long delayDuration;
        public String entryName;

        public Layer() {
        }

        // 解析 JSON 数组形式的层级信息，并挂到所属的广告事件上
        public static void parseLayers(AdEvent event, String lfo) {
            // A null event or an empty string adds nothing; malformed JSON or an empty array also
            // returns quietly, leaving layers unchanged.
            if (event == null || TextUtils.isEmpty(lfo)) {
                return;
            }
            JSONArray array;
            try {
                array = new JSONArray(lfo);
                if (array.length() == 0) {
                    return;
                }
            } catch (JSONException e) {
                return;
            }
            for (int i = 0; i < array.length(); i++) {
                JSONObject json;
                try {
                    json = array.getJSONObject(i);
                } catch (JSONException e) {
                    // Non-object elements are skipped while later elements still become layers, so
                    // list positions may not match array positions.
                    continue;
                }
                Layer layer = new Layer();
                // Layers carry the parent's ids and record time so layer checks and output can be
                // related to the ad.
                layer.placementId = event.placementId;
                layer.requestId = event.requestId;
                layer.sessionId = event.sessionId;
                layer.time = event.time;
                layer.platform = json.optString("plat");
                layer.lineId = json.optString("lid");
                layer.index = json.optInt("i");
                layer.level = json.optInt("level");
                layer.status = json.optInt("sts");
                layer.bid = json.optLong("bid");
                layer.startTime = json.optLong("lst", 0);
                // Delay from the ad start: parent st=1000 and lst=1200 give 200; a missing "lst"
                // gives 0 rather than a negative offset.
                layer.delayDuration = layer.startTime == 0 ? 0 : layer.startTime - event.startTime;
                layer.endTime = json.optLong("let", 0);
                layer.duration = layer.endTime - layer.startTime;
                // Only the value 1 marks a cached layer; any other value or a missing key gives
                // false.
                layer.cached = json.optInt("cache") == 1;
                layer.entryName = json.optString("en");
                event.addLayer(layer);
            }
        }

        public boolean isMads() {
            return TextUtils.equals(platform, "mads");
        }

        @Override
        public boolean computeExpected() {
            return sow.checker.LayerChecker.getInstance().check(this);
        }

        @Override
        public String toString() {
            return "{" + startTime +
                    " " + platform +
                    "_" + lineId +
                    ", isExpected=" + isExpected() +
                    (isExpected() ? "" : " [" + errorReason + "]") +
                    ", sts=" + status +
                    (status == 2 ? (", isCached=" + cached) : (status == 3 ? (", en='" + entryName + '\'') : "")) +
                    ", endTs=" + endTime +
                    ", sort=" + index +
                    ", level=" + level +
                    ", delayDuration=" + delayDuration +
                    '}';
        }
    }
}
