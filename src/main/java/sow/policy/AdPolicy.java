/*
 * Reads cloud config switches for ad handling, each with its own default when unset: the queue and
 * the cache default to on, the filter to off, and the allowed placement list to empty.
 */
package sow.policy;

import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

import sow.manager.CloudConfig;
import sow.offerwall.AppContext;

/**
 * Cloud switches for how Mads ad responses are kept: the allowed placements, the play queue, the
 * placement filter and the creative cache.
 */
public class AdPolicy {
    /** Cloud "mads_allowed_pos_ids" (a JSON array); empty means every placement. */
    public static List<String> getAllowedPlacementIds() {
        List<String> ids = new ArrayList<>();
        String config = CloudConfig.getString(AppContext.get(), "mads_allowed_pos_ids");
        if (TextUtils.isEmpty(config)) {
            return ids;
        }
        try {
            JSONArray array = new JSONArray(config);
            for (int i = 0; i < array.length(); i++) {
                // Text that is not valid JSON yields an empty list; if one element fails to read,
                // the ids read before it are kept and the rest are dropped.
                ids.add(array.getString(i));
            }
        } catch (Exception ignored) {
        }
        return ids;
    }

    public static boolean isQueueEnabled(Context context) {
        // Unlike the other switches, this one reads through the caller's context rather than the
        // app context.
        return CloudConfig.getBoolean(context, "mads_queue_enable", true);
    }

    public static boolean isFilterEnabled() {
        return CloudConfig.getBoolean(AppContext.get(), "mads_filter_enable", false);
    }

    public static boolean isCacheEnabled() {
        return CloudConfig.getBoolean(AppContext.get(), "mads_cache_enable", true);
    }
}
