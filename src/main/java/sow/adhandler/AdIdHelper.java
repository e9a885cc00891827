package sow.adhandler;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import sow.ad.AdData;
import sow.addata.AdIdConfig;
import sow.macro.MacroUtils;

public class AdIdHelper {

    /**
     * Returns the input list itself when there is no ad or nothing to resolve; otherwise a new
     * list in the same order, with placement and extras macros replaced before __VIEWID__.
     */
    public static List<String> resolveAdIds(List<String> aids, AdData adData) {
        if(adData == null || aids == null || aids.isEmpty()) {
            return aids;
        }
        List<String> resolvedIds = new ArrayList<>();
        for(String aid : aids) {
            String resolvedAid = MacroUtils.replaceMacro(MacroUtils.resolve(aid, adData.getPlacementId(),adData.getExtras()), "__VIEWID__", adData.getViewId());
            resolvedIds.add(resolvedAid);
        }
        return resolvedIds;
    }

    /**
     * Find the layer whose adId has the largest priority number.
     *
     * @param items layers
     * @return the matching layer, or null if none qualifies
     */
    public static AdIdConfig.Layer findHighestPriority(
            List<AdIdConfig.Layer> items) {
        AdIdConfig.Layer result = null;
        int priority = 0;

        if (items != null && items.size() > 0) {
            for (AdIdConfig.Layer item : items) {
                if (null == item || TextUtils.isEmpty(item.getAdId())
                        || item.getAdId().equals("AUTO")) {
                    continue;
                }

                // Ties go to the later layer because of >=. A layer whose number is below zero is
                // never picked, since the search starts from 0.
                int currentPriority = parsePriority(item.getAdId());
                if (currentPriority >= priority) {
                    result = item;
                    priority = currentPriority;
                }
            }
        }
        return result;
    }

    /**
     * Find the layer whose adId has the smallest priority number.
     *
     * @param items layers
     * @return the matching layer, or null if none qualifies
     */
    public static AdIdConfig.Layer findLowestPriority(
            List<AdIdConfig.Layer> items) {
        AdIdConfig.Layer result = null;
        int priority = Integer.MAX_VALUE;

        if (items != null && items.size() > 0) {
            for (AdIdConfig.Layer item : items) {
                if (null == item || TextUtils.isEmpty(item.getAdId())
                        || item.getAdId().equals("AUTO")) {
                    continue;
                }

                int currentPriority = parsePriority(item.getAdId());

                // Ties go to the later layer here too. Empty and "AUTO" ids never take part.
                if (currentPriority <= priority) {
                    result = item;
                    priority = currentPriority;
                }
            }
        }
        return result;
    }

    /**
     * parse priority from adId
     *
     * @param adId ad id, or "AUTO"
     * @return the number before the first "p", 0 for "AUTO"
     */
    public static int parsePriority(String adId) {
        if ("AUTO".equals(adId)) {
            return 0;
        } else {
            // For "3p12/45" the part before the first "p" is "3", so the priority is 3.
            String[] vals = adId.split("p");

            return Integer.parseInt(vals[0]);
        }
    }

    /**
     * parse suffix id from adId
     *
     * @param adId ad id, or "AUTO"
     * @return the last "/" part after the first "p", 0 for "AUTO", for an id without "p" or when
     *         it is not a number
     */
    public static int parseSuffixId(String adId) {
        if ("AUTO".equals(adId)) {
            return 0;
        } else {
            // For "3p12/45" the text after the first "p" is "12/45", and its last "/" part gives
            // 45.
            String[] vals = adId.split("p");
            try {
                String[] suffixVals = vals[1].split("/");
                return Integer.parseInt(suffixVals[suffixVals.length - 1]);
            } catch (Exception e) {
                return 0;
            }
        }
    }

    public static String resolveAdId(String aid, AdData adData) {
        return MacroUtils.resolve(aid, adData.getPlacementId(),adData.getExtras());
    }
}
