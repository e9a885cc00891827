/*
 * Turns an ad server response into stored ads, play queues and cached creatives. Deletions come
 * first: ads listed as no longer existing are removed right away, and the deletion of listed
 * creatives is scheduled as its own task. Parsing then runs on a background task. It walks each
 * placement and its ads, builds one AdData per target pos id, and collects each placement's play
 * queue. Everything collected goes to handleAdsAndQueues, which saves it through the AdStore
 * singleton and then queues another task that runs the AdDataProcessor steps and caches VAST
 * creatives.
 */
package sow.adhandler;

import android.text.TextUtils;
import android.util.Pair;

import com.brivatix.ads.Task;
import com.brivatix.ads.TaskHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import sow.ad.AdData;
import sow.addata.AdLoadType;
import sow.addata.AdTypes;
import sow.addata.PlayQueue;
import sow.common.AdDataProcessor;
import sow.offerwall.AppContext;
import sow.creative.CreativeCache;
import sow.log.Logger;
import sow.policy.AdPolicy;
import sow.reservation.ReservationManager;
import sow.store.AdStore;

public class AdResponseHandler {

    public interface ResultCallback {

        void onResult(List<String> result);
    }

    /**
     * The checks run in a fixed order and the first match wins, so an ad that is both video and
     * VAST reports "video". An ad that matches none of the three checks reports "image".
     */
    public static String getCreativeType(AdData adData) {
        String type = "image";
        if(AdTypes.isVideo(adData)) {
            type = "video";
        } else if (AdTypes.isVast(adData)) {
            type = "vast";
        } else if(AdTypes.isJsTag(adData)) {
            type = "jstag";
        }
        return type;
    }

    /**
     * Uses the policy's allowed pos ids, treats the request as not silent, and passes no callback.
     */
    public static void handleResponse(final JSONObject response, final AdLoadType loadType, final String loadLevel) throws JSONException {
        List<String> allowedPlacementIds = AdPolicy.getAllowedPlacementIds();
        handleResponse(allowedPlacementIds, response, loadType, loadLevel, false, null);
    }

    /**
     * @param allowedPlacementIds null or empty means all pass,
     *                         else only the listed pos ids pass while filtering is enabled
     * @param response         server response
     * @param loadType         load type set on each parsed ad
     * @param cachelevel       cache level set on each parsed ad
     * @param isSilentRequest  skips the reservation cleanup when true
     * @param resultCallback   receives the ids of the parsed ads, may be null
     * @throws JSONException
     */
    public static void handleResponse(final List<String> allowedPlacementIds, final JSONObject response, final AdLoadType loadType,
            final String cachelevel, final boolean isSilentRequest, final ResultCallback resultCallback) throws
            JSONException {
        // handleUnExistAdIds deletes on the calling thread, while handleUnExistCids only schedules
        // its deletion on a task.
        handleUnExistAdIds(response);
        handleUnExistCids(response);

        // Any exception inside this task is caught and logged at the end of it. This includes a
        // JSONException from getJSONObject or getJSONArray. In that case nothing collected so far
        // is saved and the callback is not called.
        TaskHelper.getInstance().run(new Task("Ads.handleResponseAdCache") {
            @Override
            public void execute() {
                try {
                    final List<String> creativeIds = new ArrayList<>();
                    final List<Pair<AdData, String>> data = new ArrayList<>();
                    final List<PlayQueue> playQueues = new ArrayList<>();

                    // When "placements" is missing, len is 0. handleAdsAndQueues is then still
                    // called with empty lists, and the callback receives an empty list.
                    JSONArray placements = response.optJSONArray("placements");

                    // For each placement
                    for (int i = 0, len = placements == null ? 0 : placements.length(); i < len; i++) {
                        String placementId = placements.getJSONObject(i).optString("pos_id");

                        // getJSONArray throws if a placement has no "ads", which abandons the
                        // whole response.
                        JSONArray adArray = placements.getJSONObject(i).getJSONArray("ads");

                        //update reservation
                        JSONArray reservations = response.optJSONArray("update_reservation");
                        // "update_reservation" is read from the top-level response inside the
                        // placement loop. With N placements, the same array is applied N times.
                        if(reservations != null && reservations.length() != 0) {
                            ReservationManager.updateReservations(reservations);
                        }

                        // For each ad
                        for (int j = 0; j < adArray.length(); j++) {
                            JSONObject adJsonObject = adArray.getJSONObject(j);
                            boolean isReservation = false;

                            List<String> placementIds = new ArrayList<>();
                            // When the queue policy is on, every listed pos id is kept unfiltered
                            // and isReservation stays false. Otherwise the ids are filtered
                            // against allowedPlacementIds, but only when the filter is enabled and
                            // the list is non-empty.
                            boolean hasPosIds = adJsonObject.has("pos_ids");
                            if (hasPosIds) {
                                JSONArray extraPlacementIds = adJsonObject.optJSONArray("pos_ids");
                                if (null != extraPlacementIds && extraPlacementIds.length() > 0) {
                                    if(AdPolicy.isQueueEnabled(AppContext.get())) {
                                        for (int k = 0; k < extraPlacementIds.length(); k++) {
                                            placementIds.add(extraPlacementIds.getString(k));
                                        }
                                    } else {
                                        for (int k = 0; k < extraPlacementIds.length(); k++) {
                                            if (!AdPolicy.isFilterEnabled()
                                                    || allowedPlacementIds == null
                                                    || allowedPlacementIds.size() <= 0
                                                    || allowedPlacementIds.contains(extraPlacementIds.getString(k))) {
                                                placementIds.add(extraPlacementIds.getString(k));
                                            }
                                        }
                                        // isReservation is set even when every pos id was filtered
                                        // out. In that case the ad falls back to the placement's
                                        // own pos_id, and that id alone is removed from the
                                        // reserved list below.
                                        isReservation = true;
                                    }
                                }
                            }
                            if (placementIds.isEmpty()) {
                                placementIds.add(placementId);
                            }
                            for (String posId : placementIds) {
                                // A fresh AdData is parsed from the same JSON for each pos id, so
                                // every copy carries its own placement id. Invalid ads are skipped
                                // and add no creative id.
                                AdData adData = new AdData(adJsonObject, true, true);
                                if (!adData.isValid()) {
                                    continue;
                                }
                                adData.setPlacementId(posId);
                                adData.setLoadType(loadType.name());
                                adData.setCacheLevel(cachelevel);
                                // The ad and its getAdInfo string are kept together because
                                // saveAds stores them as a pair.
                                data.add(new Pair<>(adData, adData.getAdInfo()));
                                // One entry is added per pos id, so an ad spread over three pos
                                // ids adds its creative id three times.
                                creativeIds.add(adData.getCreativeId());
                                Logger.d("MadsDataHelper", "adData.placementId = " + posId);

                            }
                            // The reserved pos ids stored for this ad_id are cut down to those not
                            // delivered this time. For example, reserved [1,2,3] with [2]
                            // delivered stores [1,3]. Silent requests leave the stored list
                            // unchanged.
                            if (isReservation && !isSilentRequest) {
                                // pos ids still reserved for this ad but not returned this time
                                final String aid = adJsonObject.optString("ad_id");
                                final List<String> posIds = AdStore.getInstance().getReservedPosIds(aid);
                                posIds.removeAll(placementIds);
                                AdStore.getInstance().updateReservedPosIds(posIds, aid);
                                if (!posIds.isEmpty()) {
                                    Logger.d("MadsDataHelper", "handleResponseAdCache need remove adId: " + aid +
                                            "  posIds : " + Arrays.toString(posIds.toArray()));
                                }

                            }

                        }

                        //save ads and queue
                        if(AdPolicy.isQueueEnabled(AppContext.get())) {
                            // A queue is only built when the queue policy is on. The whole array
                            // is stored as a string, its first entry supplies the ad id and
                            // creative id, and playback starts at index 0.
                            JSONArray jsonPlayQueue = placements.getJSONObject(i).optJSONArray("play_queue");
                            if (jsonPlayQueue != null && jsonPlayQueue.length() > 0) {
                                PlayQueue playQueue = new PlayQueue();
                                JSONObject queueFirstItem = jsonPlayQueue.getJSONObject(0);
                                playQueue.setPlacementId(placementId);
                                playQueue.setQueue(jsonPlayQueue.toString());
                                playQueue.setAdId(queueFirstItem.optString("ad_id"));
                                playQueue.setCreativeId(queueFirstItem.optString("cid"));
                                playQueue.setPlayIndex(0);
                                playQueues.add(playQueue);
                                Logger.d("MadsDataHelper", "placementId = " + placementId + "; queue = " + playQueue.getAdId());
                            }
                        }
                    }

                    // Cache all parsed data.
                    handleAdsAndQueues(data, playQueues);

                    if (resultCallback != null) {
                        // The callback runs on the background task's thread, not the caller's.
                        resultCallback.onResult(creativeIds);
                    }
                } catch (Exception e) {
                    Logger.d("MadsDataHelper", "#handleResponseAdCache exception="+e.getMessage());
                }

            }
        });
    }

    public static void handleAdsAndQueues(List<Pair<AdData, String>> ads, List<PlayQueue> queues) {
        handleAdsForCache(ads, queues);
    }

    /**
     * Cache ads and play queues
     *
     * @param ads    parsed ads with their json
     * @param queues play queues
     */
    public static void handleAdsForCache(final List<Pair<AdData, String>> ads, List<PlayQueue> queues) {
        // Queues are saved before the empty check on ads, so a response with queues but no ads
        // still saves its queues.
        if (queues != null && queues.size() > 0) {
            AdStore.getInstance().savePlayQueues(queues);
        }
        if (ads == null || ads.isEmpty()) {
            return;
        }
            // Ads are saved on the current thread before the processing task is queued, so
            // processing starts only after the save call has returned.
            logAdsForCache(ads);
            AdStore.getInstance().saveAds(ads);

        TaskHelper.getInstance().run(new Task() {
            @Override
            public void execute() {
                for (Pair<AdData, String> ad : ads) {
                    AdData adData = ad.first;
                    if (adData == null || !adData.isValid()) {
                        continue;
                    }

                    // Preprocessing runs before the cache switch is read, so with caching off every
                    // valid ad is still preprocessed.
                    AdDataProcessor.preprocess(adData);
                    if(!AdPolicy.isCacheEnabled()) {
                        continue;
                    }

                    // These two steps and creative caching only run when caching is enabled. Only
                    // VAST creatives are cached here, using the ad's creative data.
                    AdDataProcessor.process(adData);
                    AdDataProcessor.postprocess(adData);

                    // cache creative.
                    if (AdTypes.isVast(adData)) {
                        CreativeCache.cacheCreative(AppContext.get(), adData, adData.getCreativeData(), true, null);
                    }
                }
            }
        });

    }

    /**
     * Runs the same pipeline as the cache loop for a single ad, but without checking whether
     * caching is enabled. Any exception is swallowed without logging.
     */
    public static void processAd(final AdData ad) {
        if(ad == null || !ad.isValid()) {
            return;
        }
        try {
            AdDataProcessor.preprocess(ad);

            AdDataProcessor.process(ad);
            AdDataProcessor.postprocess(ad);
    
            // cache creative.
            if (AdTypes.isVast(ad)) {
                CreativeCache.cacheCreative(AppContext.get(), ad, ad.getCreativeData(), true, null);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Builds the log text only when debugging. One ad with pos id 1131, ad id 7 and creative id 9
     * logs "#handleAdsForCache data : {[1131|7|9],}", keeping the trailing comma.
     */
    public static void logAdsForCache(List<Pair<AdData, String>> ads) {
        if(Logger.isDebugging()) {
            StringBuilder builder = new StringBuilder();
            builder.append("#handleAdsForCache data : ").append("{");
            for (Pair<AdData, String> adData : ads) {
                builder.append("[");
                builder.append(adData.first.getPlacementId()).append("|");
                builder.append(adData.first.getAdId()).append("|");
                builder.append(adData.first.getCreativeId());
                builder.append("],");
            }
            builder.append("}");
            Logger.v("MadsDataHelper", builder.toString());
        }

    }

    /**
     * Runs on the caller's thread and removes both the ads and their records for each listed id. A
     * missing or empty list does nothing, and an exception is logged as a warning.
     */
    public static void handleUnExistAdIds(JSONObject response) {
        if(response == null) {
            return;
        }
        try {
            if(!response.has("unexisted_adids")) {
                return;
            }
            JSONArray unexistAdIds = response.getJSONArray("unexisted_adids");
            if(unexistAdIds.length() == 0) {
                return;
            }
            List<String> aids = new ArrayList<>();
            for(int index = 0; index < unexistAdIds.length(); index++) {
                String aid = unexistAdIds.getString(index);
                aids.add(aid);
            }
            AdStore.getInstance().deleteAds(aids);
            AdStore.getInstance().deleteAdRecords(aids);
            Logger.d("MadsDataHelper", "#handleUnExistAds :"+ aids);
        } catch (Exception e) {
            Logger.w("MadsDataHelper", "#handleUnExistAds exception="+e.getMessage());
        }
    }

    public static void handleUnExistCids(JSONObject response) {
        if(response == null) {
            return;
        }
        try {
            if(!response.has("unexisted_cids")) {
                return;
            }
            // A key whose value is not an array yields null here and stops processing.
            final JSONArray tempUnexistedCids = response.optJSONArray("unexisted_cids");
            if(tempUnexistedCids == null) {
                return;
            }
            if(tempUnexistedCids.length() == 0) {
                return;
            }
            // Deletion runs later on a task. The raw array goes to deleteCreatives, and only the
            // non-empty "cid" strings go to deleteCreativesByCids. A non-object entry makes
            // getJSONObject throw inside the task before either delete runs.
            TaskHelper.getInstance().run(new Task("Ads.handleUnExistAds") {
                @Override
                public void execute() throws Exception {
                    List<String> cids = new ArrayList<>();
                    for(int index = 0; index < tempUnexistedCids.length(); index++) {
                        JSONObject entry = tempUnexistedCids.getJSONObject(index);
                        String cid = entry.optString("cid");
                        if(!TextUtils.isEmpty(cid)) {
                            cids.add(cid);
                        }
                    }
                    AdStore.getInstance().deleteCreatives(tempUnexistedCids);
                    AdStore.getInstance().deleteCreativesByCids(cids);
                    Logger.d("MadsDataHelper", "#handleUnExistAds :"+cids);
                }
            });
        } catch (Exception e) {
            Logger.w("MadsDataHelper", "#handleUnExistCid exception="+e.getMessage());
        }
    }


    /**
     * This method try to refresh the ads of the placement in the cache
     *
     * @param adData ad whose placement is refreshed, skipped when its refresh flag is "0"
     */
    public static void refreshAdCache(AdData adData) {
        // adData must be non-null. A null flag does not equal "0", so it still triggers a refresh.
        if (TextUtils.equals("0", adData.getRefreshFlag())) {
            return;
        }
        TaskHelper.getInstance().run(new Task() {
            @Override
            public void execute() throws Exception {
                // The refresh covers the whole placement of the ad, with null passed as the second
                // argument.
                AdStore.getInstance().refreshAds(adData.getPlacementId(), null);
            }
        });
    }
}
