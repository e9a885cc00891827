/*
 * Covers several small helpers. A map joins values put under the same key, and two comparators
 * order source and record items. A cached response counts as expired until a new response is set,
 * and the assertion helpers get null and blank input. A countdown timer is driven by the main
 * looper, and a rounded-corner bitmap transformation keeps its radius in its cache key.
 */
package sow.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPoolAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import sow.cache.CachedResponse;
import sow.cl.AssertUtils;
import sow.cl.CountDownTimer;
import sow.records.RecordItem;
import sow.sources.SourceItem;
import sow.utils.RoundedCornersTransformation;

@RunWith(RobolectricTestRunner.class)
public class CommonHelpersTest {
    @Test
    public void mapsComparatorsAndCachedResponses() {
        DuplicateKeyMap<String> map = new DuplicateKeyMap<>();
        map.put("k", "a");
        map.put("k", "b");
        // Both puts under "k" are kept and joined in insertion order with a hyphen: "a" then "b"
        // gives "a-b".
        assertEquals("a-b", map.get("k"));

        SourceItem low = new SourceItem("ok", 1, 0, 10);
        SourceItem high = new SourceItem("ok", 3, 5, 10);
        SourceItem noStatus = new SourceItem(null, 9, 9, 10);
        List<SourceItem> sources = new ArrayList<>(Arrays.asList(low, high, noStatus));
        sources.sort(ItemComparators.sourceItemComparator);
        // high comes before low because it is larger in both the second and third constructor
        // arguments, so this case alone does not pin which field drives the order. Items with a
        // null status go last.
        assertEquals(Arrays.asList(high, low, noStatus), sources);
        // an item without a status whose index falls between theirs still goes after both
        SourceItem between = new SourceItem(null, 9, 2, 10);
        // between's third argument, 2, lies between low's 0 and high's 5, yet the null status
        // still puts it at the end.
        sources = new ArrayList<>(Arrays.asList(low, high, between));
        sources.sort(ItemComparators.sourceItemComparator);
        assertEquals(Arrays.asList(high, low, between), sources);

        RecordItem older = new RecordItem(2, 100, 0, 1);
        RecordItem newer = new RecordItem(2, 200, 0, 1);
        RecordItem top = new RecordItem(5, 50, 9, 1);
        List<RecordItem> records = new ArrayList<>(Arrays.asList(older, newer, top));
        records.sort(ItemComparators.recordItemComparator);
        // newer and older tie on the first and third arguments, so the larger second argument,
        // 200, sorts first. top's larger first and third arguments put it ahead even with the
        // smallest second, 50.
        assertEquals(Arrays.asList(top, newer, older), records);

        CachedResponse cached = new CachedResponse("old", true, 60_000);
        // Built with true as the second argument, the response reads as expired at once. Setting a
        // new response makes it fresh again.
        assertTrue(cached.isExpired());
        cached.setResponse("new");
        assertEquals("new", cached.getResponse());
        assertFalse(cached.isExpired());

        // Neither call may throw, since the test declares no expected exception. A null and a
        // whitespace-only string are passed as the edge cases.
        AssertUtils.checkNotNull(null);
        AssertUtils.checkNotEmpty("  ");
    }

    @Test
    public void countDownTicksThenFinishesAndRestarts() {
        List<String> calls = new ArrayList<>();
        // The timer runs for 3000 ms and ticks every 1000 ms. Each callback appends to calls so
        // their order can be checked.
        CountDownTimer timer = new CountDownTimer(3000, 1000) {
            public void onTick(long left) { calls.add("tick"); }
            public void onFinish() { calls.add("finish"); }
        };
        timer.start();
        // Idling 4 s of looper time runs every scheduled callback. The finish lands at index 3,
        // after exactly three ticks.
        shadowOf(Looper.getMainLooper()).idleFor(4, TimeUnit.SECONDS);
        assertEquals("finish", calls.get(calls.size() - 1));
        assertEquals(3, calls.indexOf("finish"));

        calls.clear();
        // A restart followed at once by cancel drops the pending callbacks, so even 4 s later no
        // finish arrives.
        timer.start();
        timer.cancel();
        shadowOf(Looper.getMainLooper()).idleFor(4, TimeUnit.SECONDS);
        assertFalse(calls.contains("finish"));
    }

    @Test
    public void roundedCornersKeepTheRadiusInTheirCacheKey() throws Exception {
        Bitmap source = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        source.eraseColor(Color.RED);
        // A 40x40 red source drawn into 20x20 comes out 20 wide and with an alpha channel for its
        // rounded corners.
        Bitmap out = new RoundedCornersTransformation(10).transform(new BitmapPoolAdapter(), source, 20, 20);
        assertEquals(20, out.getWidth());
        assertTrue(out.hasAlpha());

        assertEquals(new RoundedCornersTransformation(10), new RoundedCornersTransformation(10));
        // Equal radii make equal transformations, while radii 10 and 20 must write different bytes
        // into the disk-cache key.
        assertNotEquals(key(new RoundedCornersTransformation(10)), key(new RoundedCornersTransformation(20)));
    }

    /**
     * Hashes what the transformation writes into a disk-cache key, so two transformations can be
     * compared by their digest bytes.
     */
    private static String key(RoundedCornersTransformation t) throws Exception {
        MessageDigest digest = MessageDigest.getInstance("SHA-256");
        t.updateDiskCacheKey(digest);
        return Arrays.toString(digest.digest());
    }
}
