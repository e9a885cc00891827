/*
 * Reads and writes stored ads in the mads_ad table through the caller's open database. Rows are
 * keyed by placement and bid, so the same ad may sit under several placements. Listings parse each
 * row's JSON into AdData and then overlay the columns the table tracks itself. Status and
 * show-count updates target one placement and bid, while removals by ad id, cid or bid reach every
 * placement.
 */
package sow.az;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import sow.ad.AdData;

/**
 * The "mads_ad" table: one row per placement and ad (keyed by the ad's bid), holding the ad's JSON.
 */
public class MadsAdTable {
    public static final String TABLE = "mads_ad";

    public List<AdData> listAds(String posId, SQLiteDatabase db) {
        return query(db, "pos_id=?", new String[]{posId});
    }

    public List<AdData> listAllAds(SQLiteDatabase db) {
        return query(db, null, null);
    }

    public List<AdData> listCompletedAds(SQLiteDatabase db) {
        // Returns only rows whose status column equals STATUS_FINISHED, from every placement.
        return query(db, "status=?", new String[]{String.valueOf(AdData.STATUS_FINISHED)});
    }

    public int removeAd(String adId, SQLiteDatabase db) {
        // Deletes the ad under every placement and returns the number of rows removed.
        return db.delete(TABLE, "ad_id=?", new String[]{adId});
    }

    /**
     * Lists each placement that holds the ad, in no set order, since the query has no ORDER BY.
     */
    public List<String> listRelevantPosIds(SQLiteDatabase db, String adId) {
        List<String> posIds = new ArrayList<>();
        try (Cursor cursor = db.query(TABLE, new String[]{"pos_id"}, "ad_id=?", new String[]{adId},
                null, null, null)) {
            while (cursor.moveToNext()) {
                posIds.add(cursor.getString(0));
            }
        }
        return posIds;
    }

    /** Removes the ad's rows stored by the given load type. */
    public void removeAdOfType(String adId, String loadType, SQLiteDatabase db) {
        db.delete(TABLE, "ad_id=? AND load_type=?", new String[]{adId, loadType});
    }

    public boolean insertOrUpdate(AdData ad, String json, SQLiteDatabase db) {
        ContentValues values = new ContentValues();
        values.put("pos_id", ad.getPlacementId());
        values.put("bid", ad.getBid());
        values.put("ad_id", ad.getAdId());
        values.put("cid", ad.getCreativeId());
        values.put("json", json);
        values.put("status", ad.getStatus());
        values.put("show_count", ad.getShowCountRecord());
        values.put("load_type", ad.loadType);
        values.put("cache_level", ad.cacheLevel);
        values.put("is_mads", ad.isMads() ? 1 : 0);
        values.put("ts", System.currentTimeMillis());
        // If the placement and bid already exist, CONFLICT_REPLACE replaces the whole row and also
        // refreshes ts. A re-stored ad therefore moves to the end of the ts ordering. False means
        // the insert failed.
        return db.insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE) != -1;
    }

    public void removeAdByCid(String adId, String cid, SQLiteDatabase db) {
        db.delete(TABLE, "ad_id=? AND cid=?", new String[]{adId, cid});
    }

    public void updateShowCount(AdData ad, SQLiteDatabase db) {
        ContentValues values = new ContentValues();
        values.put("show_count", ad.getShowCountRecord());
        // Matches on placement and bid, so the ad's placement id must be set or no row changes.
        db.update(TABLE, values, "pos_id=? AND bid=?", new String[]{ad.getPlacementId(), ad.getBid()});
    }

    public void updateStatus(AdData ad, SQLiteDatabase db) {
        ContentValues values = new ContentValues();
        values.put("status", ad.getStatus());
        db.update(TABLE, values, "pos_id=? AND bid=?", new String[]{ad.getPlacementId(), ad.getBid()});
    }

    /** A finished ad's rows are dropped; an unfinished one is set back to new. */
    public void clearCache(boolean finished, String bid, SQLiteDatabase db) {
        if (finished) {
            // Deletes by bid across all placements.
            db.delete(TABLE, "bid=?", new String[]{bid});
        } else {
            ContentValues values = new ContentValues();
            values.put("status", AdData.STATUS_NEW);
            // Resets status by bid across all placements; the stored JSON and show count stay as
            // they were.
            db.update(TABLE, values, "bid=?", new String[]{bid});
        }
    }

    /** Removes every ad stored for a placement. */
    public int removeAdsByKey(String posId, SQLiteDatabase db) {
        return db.delete(TABLE, "pos_id=?", new String[]{posId});
    }

    public int deleteAdsByKey(String posId, SQLiteDatabase db) {
        // Calls removeAdsByKey and returns its row count.
        return removeAdsByKey(posId, db);
    }

    public List<AdData> query(SQLiteDatabase db, String selection, String[] args) {
        List<AdData> ads = new ArrayList<>();
        // Returns the oldest stored rows first, by ts.
        try (Cursor cursor = db.query(TABLE, null, selection, args, null, null, "ts ASC")) {
            while (cursor.moveToNext()) {
                try {
                    AdData ad = new AdData(new JSONObject(cursor.getString(cursor.getColumnIndexOrThrow("json"))));
                    // These columns overwrite what the JSON held for the same fields. Row updates
                    // such as status therefore win over the JSON written at insert.
                    ad.setPlacementId(cursor.getString(cursor.getColumnIndexOrThrow("pos_id")));
                    ad.setStatus(cursor.getInt(cursor.getColumnIndexOrThrow("status")));
                    ad.setShowCountRecord(cursor.getString(cursor.getColumnIndexOrThrow("show_count")));
                    ad.setLoadType(cursor.getString(cursor.getColumnIndexOrThrow("load_type")));
                    ad.setCacheLevel(cursor.getString(cursor.getColumnIndexOrThrow("cache_level")));
                    ads.add(ad);
                } catch (Exception ignored) {
                    // a row whose JSON no longer parses is skipped
                }
            }
        }
        return ads;
    }
}
