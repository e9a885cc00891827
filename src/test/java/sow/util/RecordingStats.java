package sow.util;

import android.content.Context;

import com.brivatix.ads.base.IStats;

import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import sow.stats.Stats;

/** Test stats module: records each event's name and arguments, and installs itself as the sink. */
public class RecordingStats implements IStats {
    public final List<String> names = new CopyOnWriteArrayList<>();
    public final List<HashMap<String, String>> args = new CopyOnWriteArrayList<>();

    public static RecordingStats install() {
        RecordingStats stats = new RecordingStats();
        Stats.setStats(stats);
        return stats;
    }

    /** The arguments of the first event with the name, waiting up to 5 s for background tasks. */
    public HashMap<String, String> await(String name) throws InterruptedException {
        for (int i = 0; i < 500; i++) {
            int index = names.indexOf(name);
            if (index >= 0) return args.get(index);
            Thread.sleep(10);
        }
        return null;
    }

    public void onEvent(Context c, String name, HashMap<String, String> a) { names.add(name); args.add(a); }
    public void onRandomEvent(Context c, String name, HashMap<String, String> a) { onEvent(c, name, a); }
    public void onHighRandomEvent(Context c, String name, HashMap<String, String> a) { onEvent(c, name, a); }
    public void onSpecialEvent(Context c, String name, HashMap<String, String> a, Class<?> s) { onEvent(c, name, a); }
}
