/*
 * Only reads the caller's ordered list and never changes it; each call returns a new list.
 */
package sow.an;

import com.brivatix.ads.AdInfo;
import com.brivatix.ads.core.AdLoadStrategy.AdLoadMode;

import java.util.ArrayList;
import java.util.List;

/**
 * Picks what a placement's waterfall looks at next, walking the ordered items from the top.
 */
public class AdItemSelector {

    /**
     * Returns the first item still standing alone when it has loaded (the winner). Otherwise it
     * returns the idle items whose start delay has passed since sinceMs, stopping at the first
     * loaded item; with includeFail the first idle item after only failed items is also due.
     * SERIAL_STRICT looks at one standing item at a time.
     */
    public static List<AdInfo> findNextItems(List<AdInfo> items, AdLoadMode loadMode, long sinceMs,
                                             boolean includeFail) {
        List<AdInfo> next = new ArrayList<>();
        // Example, in a mode other than SERIAL_STRICT: items [failed A, idle B with a 5000 ms
        // start delay, idle C with 0], 1000 ms elapsed, includeFail true. A is skipped, B is due
        // only through includeFail, C is due by time, so the result is [B, C].
        long elapsed = System.currentTimeMillis() - sinceMs;
        boolean onlyFailedBefore = true;
        for (AdInfo info : items) {
            // This is checked before hasFinished, so a loaded item always ends the walk, whatever
            // hasFinished says of it.
            if (info.hasSucceed()) {
                if (onlyFailedBefore) {
                    next.add(info);
                }
                break;
            }
            if (info.hasFinished()) {
                // Finished items leave onlyFailedBefore as it was, so after a run of them the next
                // item still counts as first.
                continue;
            }
            if (info.isIdle() && (elapsed >= info.getMinIntervalToStart() || (includeFail && onlyFailedBefore))) {
                next.add(info);
            }
            // Any unfinished item, idle or still loading, clears the flag, so a later loaded item
            // is not returned alone.
            onlyFailedBefore = false;
            if (loadMode == AdLoadMode.SERIAL_STRICT) {
                break;
            }
        }
        return next;
    }
}
