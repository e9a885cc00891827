/*
 * Reports two analytics events for a toast reminder, a click and a show. Each builds an ordered
 * string map of the reminder's identifiers and passes it to onEvent, which forwards it to Stats
 * and then writes a debug log. Any exception raised while building or sending is caught and
 * logged, so reporting never throws to the caller.
 */
package sow.adstats;

import android.content.Context;

import java.util.HashMap;
import java.util.LinkedHashMap;

import sow.offerwall.AppContext;
import sow.log.Logger;
import sow.stats.Stats;

public class ToastRemindStats {
    public static void onToastRemindClick(String toastid, String pid, String adId, String creativeid, int act, int source) {
        try {
            // A LinkedHashMap keeps insertion order, so the debug line lists keys in the order
            // they are put.
            HashMap<String, String> map = new LinkedHashMap<String, String>();
            map.put("toastid", toastid);
            map.put("pid", pid);
            map.put("ad_id", adId);
            map.put("creativeid", creativeid);
            // Ints become strings by concatenation, so an act of 3 is stored as "3".
            map.put("act", act + "");
            map.put("source", source + "");
            // The context comes from AppContext, not from the caller.
            onEvent(AppContext.get(), "Mads_ToatRemindNetClick", map);
        } catch (Exception e) {
            Logger.error("MadsStatsEx", "statsOfflineNetGuideClick error : " + e.getMessage());
        }

    }

    public static void onToastRemindShow(String toastid, String pid, String adId, String creativeid, int source) {
        try {
            HashMap<String, String> map = new LinkedHashMap<String, String>();
            map.put("toastid", toastid);
            map.put("pid", pid);
            map.put("ad_id", adId);
            map.put("creativeid", creativeid);
            map.put("source", source + "");
            onEvent(AppContext.get(), "Mads_ToatRemindNetShow", map);
        } catch (Exception e) {
            Logger.error("MadsStatsEx", "statsOfflineNetGuideShow error : " + e.getMessage());
        }
    }

    /**
     * Sends the event first and logs second; a null map makes the log call throw after sending,
     * which the two callers above catch.
     */
    public static void onEvent(Context context, String eventId, HashMap<String, String> hashMap) {
        Stats.onEvent(context, eventId, hashMap);
        Logger.debug("MadsStatsEx", "#onEvent[" + eventId + "] " + hashMap.toString());
    }
}
