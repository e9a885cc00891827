/*
 * Stores at most one play queue per placement, with pos_id as the primary key. insertOrUpdate
 * replaces the placement's row, getItem reads it back into a PlayQueue, and updateItem rewrites an
 * existing row only.
 */
package sow.az;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import sow.addata.PlayQueue;

/**
 * The "play_queue" table: one play queue per placement.
 */
public class PlayQueueTable {
    public static final String TABLE = "play_queue";

    public boolean insertOrUpdate(PlayQueue item, SQLiteDatabase db) {
        return db.insertWithOnConflict(TABLE, null, toValues(item), SQLiteDatabase.CONFLICT_REPLACE) != -1;
    }

    public PlayQueue getItem(String posId, SQLiteDatabase db) {
        // The projected columns are read back by position, so this list and the indexes used below
        // must stay in the same order.
        try (Cursor cursor = db.query(TABLE, new String[]{"pos_id", "queue", "ad_id", "cid", "play_index"},
                "pos_id=?", new String[]{posId}, null, null, null)) {
            if (!cursor.moveToFirst()) {
                // With no row for the placement, the result is null.
                return null;
            }
            PlayQueue item = new PlayQueue();
            item.setPlacementId(cursor.getString(0));
            item.setQueue(cursor.getString(1));
            item.setAdId(cursor.getString(2));
            item.setCreativeId(cursor.getString(3));
            item.setPlayIndex(cursor.getInt(4));
            return item;
        }
    }

    public void clear(SQLiteDatabase db) {
        // Empties the table for every placement.
        db.delete(TABLE, null, null);
    }

    public boolean updateItem(String posId, PlayQueue item, SQLiteDatabase db) {
        // Writes every column from the item, pos_id included. With no row for posId nothing is
        // inserted and false is returned.
        return db.update(TABLE, toValues(item), "pos_id=?", new String[]{posId}) > 0;
    }

    public ContentValues toValues(PlayQueue item) {
        ContentValues values = new ContentValues();
        values.put("pos_id", item.getPlacementId());
        values.put("queue", item.getQueue());
        values.put("ad_id", item.getAdId());
        values.put("cid", item.getCreativeId());
        values.put("play_index", item.getPlayIndex());
        return values;
    }
}
