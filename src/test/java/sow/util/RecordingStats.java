/*
 * install() must run before the code under test, because it empties SdkTestSupport's shared event
 * list and installs its recorder.
 */
package sow.util;

import com.brivatix.api.SdkTestSupport;

import java.util.HashMap;
import java.util.List;

import sow.stats.Stats;

/** Test stats: installs SdkTestSupport's recorder as the sink, emptied, and waits for its events. */
public class RecordingStats {

    public static RecordingStats install() {
        SdkTestSupport.events.clear();
        Stats.setStats(SdkTestSupport.STATS);
        return new RecordingStats();
    }

    /** The arguments of the first event with the name, waiting up to 5 s for background tasks. */
    public HashMap<String, String> await(String name) throws InterruptedException {
        // 500 polls 10 ms apart make the 5 s limit. A timeout returns null, so a chained get()
        // then fails.
        for (int i = 0; i < 500; i++) {
            List<HashMap<String, String>> found = SdkTestSupport.events(name);
            if (!found.isEmpty()) return found.get(0);
            Thread.sleep(10);
        }
        return null;
    }
}
