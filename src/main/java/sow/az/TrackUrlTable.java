/*
 * Keeps failed tracking URLs in offline_urls, one row per URL with its ad, placement and insert
 * time. listValidTrackUrls hands the oldest back as TrackUrl objects. Rows are deleted by their
 * _id or by ad id.
 */
package sow.az;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

import sow.ad.AdData;
import sow.bt.TrackUrl;

/**
 * The "offline_urls" table: tracking URLs whose ping failed, kept for a retry.
 */
public class TrackUrlTable {
    public static final String TABLE = "offline_urls";

    public boolean insertTrackUrls(AdData ad, List<String> urls, SQLiteDatabase db) {
        for (String url : urls) {
            ContentValues values = new ContentValues();
            values.put("pos_id", ad.getPlacementId());
            values.put("ad_id", ad.getAdId());
            values.put("url", url);
            values.put("ts", System.currentTimeMillis());
            // Stops at the first failed insert and returns false, and the rows inserted before it
            // stay. An empty list returns true.
            if (db.insert(TABLE, null, values) == -1) {
                return false;
            }
        }
        return true;
    }

    public void removeById(int id, SQLiteDatabase db) {
        removeTrackUrlsById(String.valueOf(id), db);
    }

    /** The oldest kept URLs first, at most limit of them. */
    public List<TrackUrl> listValidTrackUrls(SQLiteDatabase db, String limit) {
        List<TrackUrl> urls = new ArrayList<>();
        try (Cursor cursor = db.query(TABLE, new String[]{"_id", "url", "ad_id", "pos_id", "ts"}, null, null,
                null, null, "ts ASC", limit)) {
            while (cursor.moveToNext()) {
                urls.add(new TrackUrl(cursor.getInt(0), cursor.getString(1), cursor.getString(2),
                        cursor.getString(3), cursor.getLong(4)));
            }
        }
        return urls;
    }

    /** Removes the URLs kept for an ad. */
    public void removeTrackUrls(String adId, SQLiteDatabase db) {
        db.delete(TABLE, "ad_id=?", new String[]{adId});
    }

    public void removeTrackUrlsById(String id, SQLiteDatabase db) {
        db.delete(TABLE, "_id=?", new String[]{id});
    }
}
