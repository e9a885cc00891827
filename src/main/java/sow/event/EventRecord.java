/*
 * Builds a StatsRecord from one database cursor row and keeps its numbered key/value columns as a
 * JSON object. fromCursor reads the fixed columns by name, then collects the pairs name1/value1
 * through name32/value32 into extras, which event constructors later pass to parse.
 */
package sow.event;

import android.database.Cursor;
import android.text.TextUtils;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class EventRecord extends sow.stats.StatsRecord {

    public JSONObject extras;

    public EventRecord(String commitId, long sn, sow.stats.StatsRecord.Type type, long timestamp, String extraId,
                       String extraString, long extraLong, JSONObject extras) {
        // The superclass receives an empty list as its last argument; the extras are kept
        // separately in this class.
        super(commitId, sn, type, timestamp, extraId, extraString, extraLong, new ArrayList<>());
        this.extras = extras;
    }

    public static EventRecord fromCursor(Cursor cursor) throws JSONException {
        long time = cursor.getLong(cursor.getColumnIndex("time"));
        String commitId = cursor.getString(cursor.getColumnIndex("commit_id"));
        long sn = cursor.getLong(cursor.getColumnIndex("sn"));
        int type = cursor.getInt(cursor.getColumnIndex("type"));
        String name = cursor.getString(cursor.getColumnIndex("name"));
        String label = cursor.getString(cursor.getColumnIndex("label"));
        long extraLong = cursor.getLong(cursor.getColumnIndex("value"));
        JSONObject extras = new JSONObject();
        // Every value is stored as a string, so numeric and boolean fields are later converted
        // from strings by JSONObject's opt methods.
        for (int i = 1; i <= 32; i++) {
            String extraKey = cursor.getString(cursor.getColumnIndex("name" + i));
            String extraValue = cursor.getString(cursor.getColumnIndex("value" + i));
            // Pairs with an empty or null name are dropped, and a repeated name overwrites the
            // earlier value.
            if (!TextUtils.isEmpty(extraKey)) {
                extras.put(extraKey, extraValue);
            }
        }
        return new EventRecord(commitId, sn, sow.stats.StatsRecord.Type.fromInt(type), time, name, label, extraLong, extras);
    }
}
