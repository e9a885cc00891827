/*
 * Keeps a list of forced ad ids per pos id and a request counter per pos id, and cycles through
 * each list round-robin when building request JSON. A single instance is created lazily. Its
 * constructor seeds default lists, and setForceAdIds replaces the whole map.
 */
package sow.adhandler;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import sow.log.Logger;

/**
 * @description: 强制广告位配置
 */
public class ForceAdIdManager {
    public static ForceAdIdManager instance;
    /**
     * Maps a pos id to the ad ids it cycles through.
     */
    public final Map<String, List<Integer>> forceAdIds = new HashMap<>();
    /**
     * Maps a pos id to how many ids have been handed out for it so far.
     */
    public final Map<String, Integer> requestCounts = new HashMap<>();

    public static ForceAdIdManager getInstance() {
        if (instance == null) {
            synchronized (ForceAdIdManager.class) {
                if (instance == null) {
                    instance = new ForceAdIdManager();
                }
            }
        }
        return instance;
    }

    public ForceAdIdManager() {
        initDefaults();
    }

    /**
     * Clearing first drops the defaults entirely. Counters are not reset, so cycling resumes from
     * each pos id's old count.
     */
    public void setForceAdIds(Map<String, List<Integer>> configMap) {
        forceAdIds.clear();
        forceAdIds.putAll(configMap);
    }

    /**
     * On the first call for "1132" this builds {"aids":[4939],"pos_id":0}. An unknown pos id
     * yields aids [0], and "pos_id" is always 0.
     */
    public JSONObject buildRequest(String placementId) throws JSONException {
        int aid = nextForceAdId(placementId);
        JSONObject request = new JSONObject();
        JSONArray aids = new JSONArray();
        aids.put(aid);
        request.put("aids", aids);
        request.put("pos_id", 0);
        return request;
    }

    public final void initDefaults() {
        // default forced ad ids per pos id
        forceAdIds.put("1131", new ArrayList<>(Arrays.asList(4943)));

        forceAdIds.put("1130", new ArrayList<>(Arrays.asList(4943)));

        forceAdIds.put("1133", new ArrayList<>(
                Arrays.asList(4946, 4945, 4937, 4956)));

        forceAdIds.put("1132", new ArrayList<>(Arrays.asList(4939, 4938)));

        forceAdIds.put("1152", new ArrayList<>(Arrays.asList(4980, 4981, 4982)));
    }

    /**
     * With [4939, 4938] for "1132", counts 0, 1 and 2 return 4939, 4938 and then 4939 again. The
     * counter only advances when the list is non-empty, and any exception yields 0.
     */
    public final int nextForceAdId(String placementId) {
        try {
            List<Integer> ids = forceAdIds.containsKey(placementId) ? forceAdIds.get(placementId)
                    : new ArrayList<>();
            if (ids.isEmpty()) {
                return 0;
            }
            int index = getRequestCount(placementId);
            requestCounts.put(placementId, index + 1);
            return ids.get(index % ids.size());
        } catch (Exception e) {
            Logger.d("ForceRequestManager",
                    "getForceAdId error : " + e.getMessage());
            return 0;
        }
    }

    public final int getRequestCount(String placementId) {
        if (!requestCounts.containsKey(placementId)) {
            requestCounts.put(placementId, 0);
        }
        return requestCounts.get(placementId);
    }
}
