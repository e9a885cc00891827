/*
 * Process-wide singleton that routes ad storage through MadsDatabase. Most methods delegate
 * straight to it, while the synchronized ones run their own deletes on the writable database and
 * advance the play queue. nextAd reads a placement's ads and its queue entry, picks an ad, and
 * writes the advanced queue back.
 */
package sow.store;

import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.Pair;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

import sow.ad.AdData;
import sow.addata.PlayQueue;
import sow.az.MadsDatabase;
import sow.creative.CreativeCache;
import sow.offerwall.AppContext;

/**
 * The Mads ad store over {@link MadsDatabase}: keeps the served ads per placement and each
 * placement's play queue, and hands out the ad to show next.
 */
public class AdStore {
    /**
     * Created eagerly when the class loads, so getInstance never returns null and needs no
     * locking.
     */
    private static final AdStore INSTANCE = new AdStore();

    public static AdStore getInstance() {
        return INSTANCE;
    }

    /**
     * Looked up on every call rather than cached, so each operation uses whatever
     * MadsDatabase.getInstance returns at that time.
     */
    public MadsDatabase db() {
        return MadsDatabase.getInstance();
    }

    public boolean saveAds(List<Pair<AdData, String>> ads) {
        return db().insertNativeAds(ads);
    }

    public boolean savePlayQueues(List<PlayQueue> queues) {
        return db().insertPlayQueue(queues);
    }

    /** The placements an ad is stored for; the list may be changed by the caller. */
    public List<String> getReservedPosIds(String adId) {
        // Copied so that callers can edit the list, for instance before handing it to
        // updateReservedPosIds, without touching the database's list.
        return new ArrayList<>(db().listRelevantPosIds(adId));
    }

    /** Drops the ad from the placements it is no longer reserved for. */
    public synchronized void updateReservedPosIds(List<String> posIds, String adId) {
        // A null or empty list returns before the writable database is opened.
        if (posIds == null || posIds.isEmpty()) {
            return;
        }
        SQLiteDatabase database = db().getWritableDatabase();
        for (String posId : posIds) {
            // One delete per placement, each matching on both ad id and placement id, so rows of
            // this ad in placements not listed stay.
            database.delete("mads_ad", "ad_id=? AND pos_id=?", new String[]{adId, posId});
        }
    }

    public void deleteAds(List<String> adIds) {
        db().removeMadsAds(adIds);
    }

    /** Drops the tracking URLs kept for the ads. */
    public void deleteAdRecords(List<String> adIds) {
        db().removeTrackUrls(adIds);
    }

    /** Entries {ad_id, cid}; both are needed to remove a creative's ad. */
    public void deleteCreatives(JSONArray creatives) {
        db().removeAdsFromJson(creatives);
    }

    /** Drops the ads of the creatives and their cached files. */
    public synchronized void deleteCreativesByCids(List<String> cids) {
        // cids must not be null or contain null, since it is iterated and each entry is
        // dereferenced; all ads are loaded once before the loop.
        SQLiteDatabase database = db().getWritableDatabase();
        List<AdData> ads = db().listAllMadsAds();
        for (String cid : cids) {
            for (AdData ad : ads) {
                if (cid.equals(ad.getCreativeId())) {
                    // Every stored ad with this creative id has its cached creative removed before
                    // its rows go, so no cached file is left without a row.
                    CreativeCache.remove(AppContext.get(), ad.getCreativeData());
                }
            }
            database.delete("mads_ad", "cid=?", new String[]{cid});
        }
    }

    /** Asks the ad server again for the placement's ads; the answer replaces the stored ones. */
    public void refreshAds(String placementId, String format) {
        // Goes through the loader with the REFRESH load type and a null last argument; the store
        // does not change until that request answers.
        sow.loader.BaseAdLoader.requestAds(placementId, format, sow.addata.AdLoadType.REFRESH, null);
    }

    public List<AdData> getAds(String placementId) {
        return db().listMadsAds(placementId);
    }

    /**
     * The ad to show next for a placement: the play queue's current entry when the placement has a
     * queue (the queue then moves on), else the first stored ad not yet finished; null if none.
     */
    public synchronized AdData nextAd(String placementId) {
        // Synchronized, so two calls for a placement cannot both read the same queue entry before
        // either writes back the advanced one.
        List<AdData> ads = getAds(placementId);
        PlayQueue queue = db().getPlayQueueItem(placementId);
        AdData next = null;
        if (queue != null) {
            for (AdData ad : ads) {
                // The queue's ad id must match; its creative id is checked only when non-empty.
                // For example, a queue entry (A, "") matches ad A with any creative.
                if (TextUtils.equals(ad.getAdId(), queue.getAdId())
                        && (TextUtils.isEmpty(queue.getCreativeId()) || TextUtils.equals(ad.getCreativeId(), queue.getCreativeId()))) {
                    next = ad;
                    break;
                }
            }
            // The queue advances even when no stored ad matched its entry, so a missing ad is
            // skipped instead of being retried on every call.
            queue.advance();
            db().updatePlayQueueItem(placementId, queue);
        }
        // Fallback, used with no queue or no match: the first ad in stored order that has not
        // finished; null when every ad has finished or none is stored.
        if (next == null) {
            for (AdData ad : ads) {
                if (!ad.hasFinished()) {
                    next = ad;
                    break;
                }
            }
        }
        return next;
    }
}
