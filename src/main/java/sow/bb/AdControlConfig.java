/*
 * Parses one placement's control settings from JSON into place-level pacing intervals and count
 * limits, plus a map of per-network SpotControl entries keyed by network id. fromJson fills the
 * place fields and hands the "s" array to parseSpotControls. The spot getters look a network id up
 * in that map and fall back to fixed defaults when it is absent. Missing keys become 0 for
 * intervals and Integer.MAX_VALUE for counts, both when parsing and when looking up. toString
 * prints field values only when AdLogger reports debug enabled.
 */
package sow.bb;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdControlConfig {
    public String pid;
    public long placeLoadingInterval;
    public long placeShowingInterval;
    public int placeDailyLoadCount;
    public int placeDailyShowingCount;
    public int placeHourlyLoadCount;
    public int placeHourlyShowingCount;
    /**
     * Keyed by each spot's network id. fromJson replaces this initial empty map with the one
     * parseSpotControls builds, which is never null when that method returns.
     */
    public Map<String, SpotControl> spotControlMap = new HashMap<>();

    /**
     * Returns null rather than a partial config when pid is missing or empty. optString yields ""
     * for an absent key, which TextUtils.isEmpty rejects, so callers must null-check the result.
     */
    public static AdControlConfig fromJson(@NonNull JSONObject jsonObject) {
        AdControlConfig config = new AdControlConfig();
        config.setPid(jsonObject.optString("pid"));
        if (TextUtils.isEmpty(config.getPid())) {
            return null;
        }
        // Unset intervals default to 0 and unset counts to Integer.MAX_VALUE. These are the same
        // values the spot getters return for an unknown network id.
        config.setPlaceLoadingInterval(jsonObject.optLong("p_p_l", 0));
        config.setPlaceShowingInterval(jsonObject.optLong("p_p_s", 0));
        config.setPlaceDailyLoadCount(jsonObject.optInt("p_c_l_d", Integer.MAX_VALUE));
        config.setPlaceHourlyLoadCount(jsonObject.optInt("p_c_l_h", Integer.MAX_VALUE));
        config.setPlaceDailyShowingCount(jsonObject.optInt("p_c_s_d", Integer.MAX_VALUE));
        config.setPlaceHourlyShowingCount(jsonObject.optInt("p_c_s_h", Integer.MAX_VALUE));
        config.spotControlMap = parseSpotControls(jsonObject);
        return config;
    }

    /**
     * Builds the map from the array under "s", skipping entries whose "n_id" is missing or empty.
     * A missing or non-array "s" makes getJSONArray throw, and the catch leaves the map empty. A
     * non-object element throws mid-loop and keeps only earlier entries; for example
     * [{"n_id":"a"}, 5, {"n_id":"b"}] yields just "a". A repeated n_id keeps the later entry.
     */
    public static Map<String, SpotControl> parseSpotControls(JSONObject jsonObject) {
        Map<String, SpotControl> spotControlMap = new HashMap<>();
        try {
            JSONArray spots = jsonObject.getJSONArray("s");
            for (int i = 0; i < spots.length(); i++) {
                JSONObject spot = spots.getJSONObject(i);
                if (spot == null) {
                    continue;
                }
                String networkId = spot.optString("n_id");
                if (TextUtils.isEmpty(networkId)) {
                    continue;
                }
                SpotControl spotControl = new SpotControl(networkId);
                spotControl.setSpotLoadingInterval(spot.optLong("s_p_l", 0));
                spotControl.setSpotShowingInterval(spot.optLong("s_p_s", 0));
                spotControl.setSpotDailyLoadCount(spot.optInt("s_c_l_d", Integer.MAX_VALUE));
                spotControl.setSpotHourlyLoadCount(spot.optInt("s_c_l_h", Integer.MAX_VALUE));
                spotControl.setSpotDailyShowingCount(spot.optInt("s_c_s_d", Integer.MAX_VALUE));
                spotControl.setSpotHourlyShowingCount(spot.optInt("s_c_s_h", Integer.MAX_VALUE));
                // put overwrites, so the last spot with a given network id wins.
                spotControlMap.put(networkId, spotControl);
            }
        } catch (JSONException ignore) {}
        return spotControlMap;
    }

    public String getPid() {
        return pid;
    }

    public long getPlaceLoadingInterval() {
        return placeLoadingInterval;
    }

    public long getPlaceShowingInterval() {
        return placeShowingInterval;
    }

    public int getPlaceDailyLoadCount() {
        return placeDailyLoadCount;
    }

    public int getPlaceDailyShowingCount() {
        return placeDailyShowingCount;
    }

    public int getPlaceHourlyLoadCount() {
        return placeHourlyLoadCount;
    }

    public int getPlaceHourlyShowingCount() {
        return placeHourlyShowingCount;
    }

    /**
     * An unknown network id gives 0, the same value a stored spot has when its "s_p_l" key is
     * missing. Callers cannot tell the two cases apart.
     */
    public long getSpotLoadingInterval(@NonNull String networkId) {
        SpotControl spotControl = spotControlMap.get(networkId);
        return spotControl == null ? 0 : spotControl.getSpotLoadingInterval();
    }

    /**
     * Same fallback of 0 as the loading interval for an absent network id.
     */
    public long getSpotShowingInterval(@NonNull String networkId) {
        SpotControl spotControl = spotControlMap.get(networkId);
        return spotControl == null ? 0 : spotControl.getSpotShowingInterval();
    }

    /**
     * An unknown network id gives Integer.MAX_VALUE, matching the parse default for a missing
     * count key. The three count getters below follow the same rule.
     */
    public int getSpotDailyLoadCount(@NonNull String networkId) {
        SpotControl spotControl = spotControlMap.get(networkId);
        return spotControl == null ? Integer.MAX_VALUE : spotControl.getSpotDailyLoadCount();
    }

    public int getSpotHourlyLoadCount(@NonNull String networkId) {
        SpotControl spotControl = spotControlMap.get(networkId);
        return spotControl == null ? Integer.MAX_VALUE : spotControl.getSpotHourlyLoadCount();
    }

    public int getSpotDailyShowingCount(@NonNull String networkId) {
        SpotControl spotControl = spotControlMap.get(networkId);
        return spotControl == null ? Integer.MAX_VALUE : spotControl.getSpotDailyShowingCount();
    }

    public int getSpotHourlyShowingCount(@NonNull String networkId) {
        SpotControl spotControl = spotControlMap.get(networkId);
        return spotControl == null ? Integer.MAX_VALUE : spotControl.getSpotHourlyShowingCount();
    }

    @Override
    public String toString() {
        // When debug is off, this returns Object's default class-and-hash string, so no field
        // values appear in output.
        if (!AdLogger.isDebugEnabled()) {
            return super.toString();
        }
        return "AdControlConfig{" +
                "pid='" + pid + '\'' +
                ", placeLoadingInterval=" + placeLoadingInterval +
                ", placeShowingInterval=" + placeShowingInterval +
                ", placeDailyLoadCount=" + placeDailyLoadCount +
                ", placeHourlyLoadCount=" + placeHourlyLoadCount +
                ", placeDailyShowingCount=" + placeDailyShowingCount +
                ", placeHourlyShowingCount=" + placeHourlyShowingCount +
                ", spotControlMap=" + spotControlMap.toString() +
                '}';
    }

    public final void setPlaceLoadingInterval(long placeLoadingInterval) {
        this.placeLoadingInterval = placeLoadingInterval;
    }

    public final void setPlaceShowingInterval(long placeShowingInterval) {
        this.placeShowingInterval = placeShowingInterval;
    }

    public final void setPlaceDailyLoadCount(int placeDailyLoadCount) {
        this.placeDailyLoadCount = placeDailyLoadCount;
    }

    public final void setPlaceDailyShowingCount(int placeDailyShowingCount) {
        this.placeDailyShowingCount = placeDailyShowingCount;
    }

    public final void setPlaceHourlyLoadCount(int placeHourlyLoadCount) {
        this.placeHourlyLoadCount = placeHourlyLoadCount;
    }

    public final void setPlaceHourlyShowingCount(int placeHourlyShowingCount) {
        this.placeHourlyShowingCount = placeHourlyShowingCount;
    }

    public final void setPid(String pid) {
        this.pid = pid;
    }

    /** 平台级控管参数 */
    public static class SpotControl {
        /**
         * Also the key under which this entry is stored in spotControlMap.
         */
        public final String networkId;
        public long spotLoadingInterval;
        public long spotShowingInterval;
        public int spotDailyLoadCount;
        public int spotDailyShowingCount;
        public int spotHourlyLoadCount;
        public int spotHourlyShowingCount;

        public SpotControl(String networkId) {
            this.networkId = networkId;
        }

        /**
         * Each setter returns the value it just stored. parseSpotControls ignores that return
         * value.
         */
        public long setSpotLoadingInterval(long spotLoadingInterval) {
            this.spotLoadingInterval = spotLoadingInterval;
            return spotLoadingInterval;
        }

        public long setSpotShowingInterval(long spotShowingInterval) {
            this.spotShowingInterval = spotShowingInterval;
            return spotShowingInterval;
        }

        public int setSpotDailyLoadCount(int spotDailyLoadCount) {
            this.spotDailyLoadCount = spotDailyLoadCount;
            return spotDailyLoadCount;
        }

        public int setSpotHourlyLoadCount(int spotHourlyLoadCount) {
            this.spotHourlyLoadCount = spotHourlyLoadCount;
            return spotHourlyLoadCount;
        }

        public int setSpotDailyShowingCount(int spotDailyShowingCount) {
            this.spotDailyShowingCount = spotDailyShowingCount;
            return spotDailyShowingCount;
        }

        public int setSpotHourlyShowingCount(int spotHourlyShowingCount) {
            this.spotHourlyShowingCount = spotHourlyShowingCount;
            return spotHourlyShowingCount;
        }

        public long getSpotLoadingInterval() {
            return spotLoadingInterval;
        }

        public long getSpotShowingInterval() {
            return spotShowingInterval;
        }

        public int getSpotDailyLoadCount() {
            return spotDailyLoadCount;
        }

        public int getSpotHourlyLoadCount() {
            return spotHourlyLoadCount;
        }

        public int getSpotDailyShowingCount() {
            return spotDailyShowingCount;
        }

        public int getSpotHourlyShowingCount() {
            return spotHourlyShowingCount;
        }

        @Override
        public String toString() {
            return "{" +
                    "networkId='" + networkId + '\'' +
                    ", spotLoadingInterval=" + spotLoadingInterval +
                    ", spotShowingInterval=" + spotShowingInterval +
                    ", spotDailyLoadCount=" + spotDailyLoadCount +
                    ", spotHourlyLoadCount=" + spotHourlyLoadCount +
                    ", spotDailyShowingCount=" + spotDailyShowingCount +
                    ", spotHourlyShowingCount=" + spotHourlyShowingCount +
                    '}';
        }
    }
}
