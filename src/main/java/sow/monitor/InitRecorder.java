/*
 * A single shared recorder that timestamps named init steps with elapsedRealtime and keeps an
 * ordered list of registered parts. Both collections are thread-safe, so steps and parts can be
 * recorded from any thread.
 */
package sow.monitor;

import android.os.SystemClock;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import sow.log.Logger;

/**
 * Records the steps of the offerwall init, with when they ran, and the parts it set up.
 */
public class InitRecorder {
    public static final InitRecorder INSTANCE = new InitRecorder();

    public final Map<String, Long> steps = new ConcurrentHashMap<>();
    public final List<Object> parts = new CopyOnWriteArrayList<>();

    public static InitRecorder getInstance() {
        return INSTANCE;
    }

    public void record(String step) {
        record(step, false);
    }

    /** @param again whether a step that already ran is recorded once more */
    public void record(String step, boolean again) {
        // By default the first recorded time of a step is kept; passing again as true overwrites
        // it with the current time.
        if (!again && steps.containsKey(step)) return;
        steps.put(step, SystemClock.elapsedRealtime());
        Logger.d("InitRecorder", "step " + step);
    }

    public void register(Object part, int order) {
        // The order is clamped to the list size, e.g. order 5 on a list of 2 inserts at index 2,
        // i.e. appends. A negative order throws IndexOutOfBoundsException.
        parts.add(Math.min(order, parts.size()), part);
    }
}
