/*
 * Builds stats-store rows through a MatrixCursor and turns them into ad-load and offline events.
 * Each event computes its duration, per-layer delays and whether it is expected. An EventGroup
 * keyed by placement collects them, taking the earliest start and reporting whether all events are
 * expected.
 */
package sow.event;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.database.MatrixCursor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class EventGroupTest {
    /** One stats-store row: name, time and extra pairs name1/value1... */
    private static EventRecord row(String name, long time, String... pairs) throws Exception {
        // There are seven fixed columns followed by 32 name/value pairs, the row shape
        // EventRecord.fromCursor reads.
        List<String> columns = new ArrayList<>(List.of("time", "commit_id", "sn", "type", "name", "label", "value"));
        for (int i = 1; i <= 32; i++) {
            columns.add("name" + i);
            columns.add("value" + i);
        }
        Object[] values = new Object[columns.size()];
        values[0] = time;
        values[1] = "c1";
        values[2] = 1L;
        values[3] = 1;
        values[4] = name;
        values[5] = "label";
        values[6] = 0L;
        // Pairs fill from column 7 onward, so they land in name1, value1, name2 and so on in
        // argument order.
        for (int i = 0; i < pairs.length; i++) values[7 + i] = pairs[i];
        try (MatrixCursor cursor = new MatrixCursor(columns.toArray(new String[0]))) {
            cursor.addRow(values);
            cursor.moveToFirst();
            return EventRecord.fromCursor(cursor);
        }
    }

    @Test
    public void recordsBecomeCheckedEventsInAGroup() throws Exception {
        EventRecord load = row("AD_LoadResult", 5000, "pid", "p1", "rid", "r1", "sts", "1", "ln", "mads", "lid", "L1",
                "st", "1000", "et", "1500", "lfo", "[{\"plat\":\"mads\",\"lid\":\"L1\",\"lst\":1200,\"let\":1400,\"sts\":2}]");
        AdEvent ad = new AdEvent(load);
        assertEquals("AD_LoadResult", ad.format);
        assertEquals(5000, ad.time);
        // The duration is et minus st, 1500 - 1000 = 500. The layer delay is let minus lst, 1400 -
        // 1200 = 200.
        assertEquals(500, ad.duration);
        assertEquals(200, ad.layers.get(0).delayDuration);
        assertTrue(ad.isExpected());

        // This row has no rid or load-layer fields, and its duration is forced to 0. It is not
        // expected, and its error reason is "no winner".
        AdEvent noWinner = new ZeroDurationAdEvent(row("AD_LoadResult", 6000, "pid", "p1", "sts", "1", "st", "900"));
        assertEquals(0, noWinner.duration);
        assertFalse(noWinner.isExpected());
        assertEquals("no winner", noWinner.errorReason);

        // A negative duration value of -5 makes the offline event unexpected.
        OfflineEvent offline = new OfflineEvent(row("AD_Offline", 7000, "pid", "p2", "st", "800", "duration", "-5"));
        assertFalse(offline.isExpected());

        EventGroup group = new EventGroup("p1");
        group.addEvent(ad);
        assertTrue(group.allExpected());
        group.addEvent(noWinner);
        group.addEvent(offline);
        // The group start time is the earliest st among its events: 800 from the offline event,
        // below 900 and 1000.
        assertEquals(800, group.startTime);
        assertFalse(group.allExpected());
        String dump = group.toString();
        // The winner is printed as platform and load id joined by an underscore, so mads and L1
        // give mads_L1. The dump is passed as the message so it shows on failure.
        assertTrue(dump, dump.contains("groupBy=p1") && dump.contains("[no winner]") && dump.contains("winner='mads_L1'"));
    }
}
