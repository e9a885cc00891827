/*
 * Counts ad loads and shows for each placement and for each spot within a placement, and reports
 * the caps that apply to them, so callers can compare a count or elapsed time against a configured
 * limit. Counters live in the persisted store under keys built as "DATA-" plus a day stamp
 * (yyyyMMdd) or an hour stamp (yyyyMMddHH), a type marker, and the ids. Show timestamps are
 * persisted, while load timestamps stay in memory only. Limits come from cloud config parsed once
 * in the constructor. The single shared instance is reached through getInstance, which also
 * re-checks the day prefix.
 */
package sow.recorder;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import sow.bb.AdControlConfig;
import sow.manager.CloudConfig;
import sow.cl.SharedSettings;
import sow.log.Logger;

public class AdCounter {
    /**
     * Persisted store named "ad_c". It holds every daily and hourly counter plus the show
     * timestamps, so these survive process restarts.
     */
    public SharedSettings counterStore;
    /**
     * Last load time per key ("LP_TS_" + placement or "LS_TS_" + placement + spot). It is held
     * only in memory, so after a restart the load-time getters return 0 until a new load is
     * recorded.
     */
    public Map<String, Long> lastEventTimes;
    /**
     * Control configs keyed by the pid each config reports. Every limit and interval getter looks
     * up this map and falls back to a default when there is no entry.
     */
    public Map<String, AdControlConfig> placementConfigs;

    /**
     * Locale.US keeps the formatted stamps in ASCII digits, so key prefixes come out the same
     * whatever the device locale.
     */
    public SimpleDateFormat dayFormat;
    public SimpleDateFormat hourFormat;

    /**
     * Starting at 0 makes the first refreshKeyPrefixes call pass its ten-minute check and build
     * the prefixes.
     */
    public long lastRefreshMillis = 0;

    /**
     * Cached day stamp behind the prefixes below. The daily getters and record methods read these
     * prefixes instead of formatting the date on each call.
     */
    public String currentDay;
    public String keyPrefix;
    public String placementLoadPrefix;
    public String spotLoadPrefix;
    public String placementShowPrefix;
    public String spotShowPrefix;

    /**
     * Lazily created shared instance, built once by getInstance.
     */
    public static AdCounter instance;

    public static AdCounter getInstance(@NonNull Context context) {
        if (instance == null) {
            synchronized (AdCounter.class) {
                if (instance == null) {
                    instance = new AdCounter(context);
                }
            }
        }

        // Runs on every access, but refreshKeyPrefixes returns early unless ten minutes have
        // passed, so the cost is usually just a time comparison.
        instance.refreshKeyPrefixes();
        return instance;
    }

    /**
     * Builds the prefixes before any counter can be written, because the daily keys depend on
     * them. It then fills placementConfigs from cloud config.
     */
    public AdCounter(@NonNull Context context) {
        this.counterStore = new SharedSettings(context, "ad_c");
        this.lastEventTimes = new HashMap<>();
        this.placementConfigs = new ConcurrentHashMap<>();

        this.dayFormat = new SimpleDateFormat("yyyyMMdd", Locale.US);
        this.hourFormat = new SimpleDateFormat("yyyyMMddHH", Locale.US);

        this.refreshKeyPrefixes();

        this.loadConfig(context);
    }

    // Rebuilds the day-based key prefixes, checking the date at most every ten minutes.
    public final synchronized void refreshKeyPrefixes() {
        // Throttle: a day change is noticed up to ten minutes late. Until then, daily counts still
        // go to the previous day's keys, while hourly keys, which are formatted on each call,
        // already use the new date.
        if ((System.currentTimeMillis() - lastRefreshMillis) < TimeUnit.MINUTES.toMillis(10)) {
            return;
        }
        lastRefreshMillis = System.currentTimeMillis();
        String day = dayFormat.format(new Date(System.currentTimeMillis()));
        // If the day has not changed, the prefixes already match and are left alone.
        if (TextUtils.equals(this.currentDay, day)) {
            return;
        }
        this.currentDay = day;
        // For day stamp D, the daily placement-load key for placement "p1" is "DATA-D-LP_C_p1".
        // The spot-load key for spot "s2" is "DATA-D-LS_C_p1s2", with no separator between the
        // ids.
        this.keyPrefix = "DATA-" + this.currentDay;
        this.placementLoadPrefix = this.keyPrefix + "-LP_C_";
        this.spotLoadPrefix = this.keyPrefix + "-LS_C_";
        this.placementShowPrefix = this.keyPrefix + "-SP_C_";
        this.spotShowPrefix = this.keyPrefix + "-SS_C_";
    }

    // Removes stored counters that belong to a day other than the current one.
    public void removeStaleKeys() {
        // Uses keyPrefix, so it relies on refreshKeyPrefixes having set the current day. An empty
        // store returns before anything is logged.
        final Map<String, ?> allData = this.counterStore.getAll();
        if (allData.isEmpty()) {
            return;
        }
        final StringBuilder deletedKeys = new StringBuilder(32);
        deletedKeys.append("#refreshControlConfig removed [ ");
        for (Map.Entry<String, ?> entry : allData.entrySet()) {
            final String key = entry.getKey();
            // Hourly keys from today start with "DATA-" followed by today's day stamp, so they
            // match keyPrefix and are kept. Timestamp keys ("SP_TS_", "SS_TS_") lack "DATA-" and
            // are never removed here.
            if (key.startsWith("DATA-") && !key.startsWith(keyPrefix)) {
                this.counterStore.remove(key);
                deletedKeys.append(key).append(", ");
            }
        }
        deletedKeys.append(" ]");
        Logger.log("AC.Recorder", deletedKeys.toString());
    }

    public void recordPlacementLoad(@NonNull String placementID) {
        // The load time is kept in memory only, unlike show times.
        this.lastEventTimes.put("LP_TS_" + placementID, System.currentTimeMillis());

        String placementKey = this.placementLoadPrefix + placementID;
        // Read-increment-write. If 2 is stored, 3 is written, and the pre-increment makes the
        // logged value the new count.
        int dailyCount = this.counterStore.getInt(placementKey, 0);
        this.counterStore.putInt(placementKey, ++dailyCount);

        // The hour stamp is formatted on each call instead of cached, so hourly counts move to a
        // new key as soon as the clock hour changes.
        String hourlyPrefix = "DATA-" + hourFormat.format(new Date(System.currentTimeMillis()));
        String hourlyKey = hourlyPrefix + "-LP_C_" + placementID;
        int hourlyCount = this.counterStore.getInt(hourlyKey, 0);
        this.counterStore.putInt(hourlyKey, ++hourlyCount);

        Logger.log("AC.Recorder", placementID + "#recordAdPlacementLoad dailyCount = " + dailyCount + " hourlyCount = " + hourlyCount);
    }

    public void recordSpotLoad(@NonNull String placementID, @NonNull String spotID) {
        this.lastEventTimes.put("LS_TS_" + placementID + spotID, System.currentTimeMillis());

        String spotKey = this.spotLoadPrefix + placementID + spotID;
        int dailyCount = this.counterStore.getInt(spotKey, 0);
        this.counterStore.putInt(spotKey, ++dailyCount);

        String hourlyPrefix = "DATA-" + hourFormat.format(new Date(System.currentTimeMillis()));
        String hourlyKey = hourlyPrefix + "-LS_C_" + placementID + spotID;
        int hourlyCount = this.counterStore.getInt(hourlyKey, 0);
        this.counterStore.putInt(hourlyKey, ++hourlyCount);

        Logger.log("AC.Recorder", placementID + "_" + spotID + "#recordAdSpotLoad dailyCount = " + dailyCount + " hourlyCount = " + hourlyCount);
    }

    public void recordAdShow(@NonNull String placementID, @NonNull String spotID) {
        // Returns before any timestamp or counter is written, so an empty placement id leaves all
        // show data unchanged.
        if (TextUtils.isEmpty(placementID)) {
            Logger.log("AC.Recorder", "#recordAdShow failed with empty placementId");
            return;
        }

        // Show timestamps are persisted, so show-interval checks still work after a restart.
        this.counterStore.putLong("SP_TS_" + placementID, System.currentTimeMillis());
        this.counterStore.putLong("SS_TS_" + placementID + spotID, System.currentTimeMillis());

        // Each show increments four counters: placement daily, spot daily, placement hourly and
        // spot hourly. Each is read and then written back one higher.
        String placementKey = this.placementShowPrefix + placementID;
        String spotKey = this.spotShowPrefix + placementID + spotID;
        int placeDailyCount = this.counterStore.getInt(placementKey, 0);
        this.counterStore.putInt(placementKey, ++placeDailyCount);
        int spotDailyCount = this.counterStore.getInt(spotKey, 0);
        this.counterStore.putInt(spotKey, ++spotDailyCount);

        String hourlyPrefix = "DATA-" + hourFormat.format(new Date(System.currentTimeMillis()));
        String placementHourlyKey = hourlyPrefix + "-SP_C_" + placementID;
        String spotHourlyKey = hourlyPrefix + "-SS_C_" + placementID + spotID;
        int placeHourlyCount = this.counterStore.getInt(placementHourlyKey, 0);
        this.counterStore.putInt(placementHourlyKey, ++placeHourlyCount);
        int spotHourlyCount = this.counterStore.getInt(spotHourlyKey, 0);
        this.counterStore.putInt(spotHourlyKey, ++spotHourlyCount);

        Logger.log("AC.Recorder", placementID + "_" + spotID + "#recordAdShow  placeDailyCount = " + placeDailyCount + " placeHourlyCount = " + placeHourlyCount + " spotDailyCount = " + spotDailyCount + " spotHourlyCount = " + spotHourlyCount);
    }

    /**
     * Returns 0 when no load for this placement has been recorded since the process started.
     */
    public long getPlacementLoadTime(@NonNull String placementID) {
        String key = "LP_TS_" + placementID;
        if (this.lastEventTimes.containsKey(key)) {
            // The Long from the map is unboxed. This is only reached after containsKey succeeds,
            // and record methods always store a non-null value.
            return this.lastEventTimes.get(key);
        }
        return 0L;
    }

    /**
     * Interval comes from the placement's config. With no config the result is 0.
     */
    public long getPlacementLoadInterval(@NonNull String placementID) {
        if (this.placementConfigs.containsKey(placementID)) {
            AdControlConfig adRecorderConfig = this.placementConfigs.get(placementID);
            if (adRecorderConfig != null) {
                return adRecorderConfig.getPlaceLoadingInterval();
            }
        }

        return 0L;
    }

    /**
     * Reads the persisted show time, or 0 if this placement has never been shown.
     */
    public long getPlacementShowTime(@NonNull String placementID) {
        String key = "SP_TS_" + placementID;
        return this.counterStore.getLong(key, 0L);
    }

    public long getPlacementShowInterval(@NonNull String placementID) {
        if (this.placementConfigs.containsKey(placementID)) {
            AdControlConfig adRecorderConfig = this.placementConfigs.get(placementID);
            if (adRecorderConfig != null) {
                return adRecorderConfig.getPlaceShowingInterval();
            }
        }

        return 0L;
    }

    /**
     * Looks up the placement's config first and then asks it for this spot's value. A missing
     * placement config gives 0.
     */
    public long getSpotLoadInterval(@NonNull String placementID, @NonNull String spotID) {
        if (this.placementConfigs.containsKey(placementID)) {
            AdControlConfig adRecorderConfig = this.placementConfigs.get(placementID);
            if (adRecorderConfig != null) {
                return adRecorderConfig.getSpotLoadingInterval(spotID);
            }
        }

        return 0L;
    }

    public long getSpotLoadTime(@NonNull String placementID, @NonNull String spotID) {
        String key = "LS_TS_" + placementID + spotID;
        if (this.lastEventTimes.containsKey(key)) {
            return this.lastEventTimes.get(key);
        }
        return 0L;
    }

    public long getSpotShowTime(@NonNull String placementID, @NonNull String spotID) {
        String key = "SS_TS_" + placementID + spotID;
        return this.counterStore.getLong(key, 0L);
    }

    public long getSpotShowInterval(@NonNull String placementID, @NonNull String spotID) {
        if (this.placementConfigs.containsKey(placementID)) {
            AdControlConfig adRecorderConfig = this.placementConfigs.get(placementID);
            if (adRecorderConfig != null) {
                return adRecorderConfig.getSpotShowingInterval(spotID);
            }
        }

        return 0L;
    }

    /**
     * Uses the cached daily prefix, so it reads the same key that recordPlacementLoad writes to.
     */
    public int getPlacementLoadDailyCount(@NonNull String placementID) {
        String key = this.placementLoadPrefix + placementID;
        return this.counterStore.getInt(key, 0);
    }

    /**
     * With no config the limit is Integer.MAX_VALUE, so any count stays below it and loads are in
     * effect uncapped.
     */
    public int getPlacementDailyLoadLimit(@NonNull String placementID) {
        if (this.placementConfigs.containsKey(placementID)) {
            AdControlConfig adRecorderConfig = this.placementConfigs.get(placementID);
            if (adRecorderConfig != null) {
                return adRecorderConfig.getPlaceDailyLoadCount();
            }
        }

        return Integer.MAX_VALUE;
    }

    public int getPlacementShowDailyCount(@NonNull String placementID) {
        String key = this.placementShowPrefix + placementID;
        return this.counterStore.getInt(key, 0);
    }

    /**
     * Builds the current hour key the same way recordAdShow does, so the count resets to 0 when a
     * new hour starts.
     */
    public int getPlacementShowHourlyCount(@NonNull String placementID) {
        String hourlyPrefix = "DATA-" + this.hourFormat.format(new Date(System.currentTimeMillis()));
        String key = hourlyPrefix + "-SP_C_" + placementID;
        return this.counterStore.getInt(key, 0);
    }

    /**
     * Same lookup pattern as the daily limit, and it also defaults to Integer.MAX_VALUE when there
     * is no config.
     */
    public int getPlacementHourlyLoadLimit(@NonNull String placementID) {
        if (this.placementConfigs.containsKey(placementID)) {
            AdControlConfig adRecorderConfig = this.placementConfigs.get(placementID);
            if (adRecorderConfig != null) {
                return adRecorderConfig.getPlaceHourlyLoadCount();
            }
        }

        return Integer.MAX_VALUE;
    }

    public int getPlacementDailyShowLimit(@NonNull String placementID) {
        if (this.placementConfigs.containsKey(placementID)) {
            AdControlConfig adRecorderConfig = this.placementConfigs.get(placementID);
            if (adRecorderConfig != null) {
                return adRecorderConfig.getPlaceDailyShowingCount();
            }
        }

        return Integer.MAX_VALUE;
    }

    public int getPlacementHourlyShowLimit(@NonNull String placementID) {
        if (this.placementConfigs.containsKey(placementID)) {
            AdControlConfig adRecorderConfig = this.placementConfigs.get(placementID);
            if (adRecorderConfig != null) {
                return adRecorderConfig.getPlaceHourlyShowingCount();
            }
        }

        return Integer.MAX_VALUE;
    }

    public int getPlacementLoadHourlyCount(@NonNull String placementID) {
        String hourlyPrefix = "DATA-" + hourFormat.format(new Date(System.currentTimeMillis()));
        String key = hourlyPrefix + "-LP_C_" + placementID;
        return this.counterStore.getInt(key, 0);
    }

    /**
     * The key joins the placement and spot ids directly, matching the key recordSpotLoad writes.
     */
    public int getSpotLoadDailyCount(@NonNull String placementID, @NonNull String spotID) {
        String key = this.spotLoadPrefix + placementID + spotID;
        return this.counterStore.getInt(key, 0);
    }

    public int getSpotDailyLoadLimit(@NonNull String placementID, @NonNull String spotID) {
        if (this.placementConfigs.containsKey(placementID)) {
            AdControlConfig adRecorderConfig = this.placementConfigs.get(placementID);
            if (adRecorderConfig != null) {
                return adRecorderConfig.getSpotDailyLoadCount(spotID);
            }
        }

        return Integer.MAX_VALUE;
    }

    /**
     * Reads the spot-load count for the current clock hour, or 0 if none has been recorded.
     */
    public int getSpotLoadHourlyCount(@NonNull String placementID, @NonNull String spotID) {
        String hourlyPrefix = "DATA-" + hourFormat.format(new Date(System.currentTimeMillis()));
        String key = hourlyPrefix + "-LS_C_" + placementID + spotID;
        return this.counterStore.getInt(key, 0);
    }

    public int getSpotHourlyLoadLimit(@NonNull String placementID, @NonNull String spotID) {
        if (this.placementConfigs.containsKey(placementID)) {
            AdControlConfig adRecorderConfig = this.placementConfigs.get(placementID);
            if (adRecorderConfig != null) {
                return adRecorderConfig.getSpotHourlyLoadCount(spotID);
            }
        }

        return Integer.MAX_VALUE;
    }

    /**
     * Reads the daily spot-show counter that recordAdShow increments.
     */
    public int getSpotShowDailyCount(@NonNull String placementID, @NonNull String spotID) {
        String key = this.spotShowPrefix + placementID + spotID;
        return this.counterStore.getInt(key, 0);
    }

    public int getSpotDailyShowLimit(@NonNull String placementID, @NonNull String spotID) {
        if (this.placementConfigs.containsKey(placementID)) {
            AdControlConfig adRecorderConfig = this.placementConfigs.get(placementID);
            if (adRecorderConfig != null) {
                return adRecorderConfig.getSpotDailyShowingCount(spotID);
            }
        }

        return Integer.MAX_VALUE;
    }

    /**
     * Reads the hourly spot-show counter from the key recordAdShow builds for the current hour.
     */
    public int getSpotShowHourlyCount(@NonNull String placementID, @NonNull String spotID) {
        String hourlyPrefix = "DATA-" + hourFormat.format(new Date(System.currentTimeMillis()));
        String key = hourlyPrefix + "-SS_C_" + placementID + spotID;
        return counterStore.getInt(key, 0);
    }

    /**
     * Delegates to the placement's config for this spot, defaulting to Integer.MAX_VALUE.
     */
    public int getSpotHourlyShowLimit(@NonNull String placementID, @NonNull String spotID) {
        if (this.placementConfigs.containsKey(placementID)) {
            AdControlConfig adRecorderConfig = this.placementConfigs.get(placementID);
            if (adRecorderConfig != null) {
                return adRecorderConfig.getSpotHourlyShowingCount(spotID);
            }
        }

        return Integer.MAX_VALUE;
    }

    /**
     * Expects the "AD_C" cloud value to be a JSON array of objects, one per placement. An empty or
     * missing value returns and leaves placementConfigs as it is.
     */
    public void loadConfig(@NonNull Context context) {
        final String jsonStr = CloudConfig.getString(context, "AD_C");
        try {
            if (TextUtils.isEmpty(jsonStr)) {
                return;
            }
            
            final JSONArray jsArr = new JSONArray(jsonStr);
            for (int i = 0; i < jsArr.length(); i++) {
                // getJSONObject throws JSONException if an element is not an object. The catch
                // then ends the loop, and entries already put stay in the map.
                final JSONObject jsObj = jsArr.getJSONObject(i);
                if (jsObj != null) {
                    AdControlConfig adRecorderConfig = AdControlConfig.fromJson(jsObj);
                    Logger.log("AC.Recorder", "#parseControllerConfig " + adRecorderConfig);
                    if (adRecorderConfig != null) {
                        // If two entries report the same pid, the later one overwrites the earlier
                        // one.
                        this.placementConfigs.put(adRecorderConfig.getPid(), adRecorderConfig);
                    }
                }
            }
        } catch (JSONException e) {}
    }
}
