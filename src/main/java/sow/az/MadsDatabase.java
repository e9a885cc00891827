/*
 * Persists offline tracking URLs, cached ads and a play queue in one SQLite file through a lazily
 * built, shared helper. Each public data method opens the database, stores the handle in the
 * shared db field, and passes it to TrackUrlTable, MadsAdTable or PlayQueueTable, which run the
 * SQL. Batch writes run inside one transaction per call, so a batch either commits as a whole or
 * rolls back as a whole. The data methods catch and log exceptions instead of throwing them, and
 * return false, 0, an empty list or null. Most methods that write are synchronized on the helper.
 */
package sow.az;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;
import android.util.Pair;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import sow.ad.AdData;
import sow.addata.PlayQueue;
import sow.bt.TrackUrl;
import sow.offerwall.AppContext;
import sow.log.Logger;

/**
 * 功能：存储离线Urls列表, Mads Ads
 */
public final class MadsDatabase extends SQLiteOpenHelper {
    /**
     * Volatile so that the double-checked lazy build in getInstance publishes a fully constructed
     * helper to threads that read the field without the lock.
     */
    public static volatile MadsDatabase
            instance;

    /**
     * Shared by every method: each one assigns it from getWritableDatabase or getReadableDatabase
     * right before use, so it holds whatever the latest call opened.
     */
    public SQLiteDatabase db = null;
    /**
     * The three table objects are created once in the constructor and receive the handle as an
     * argument on each call.
     */
    public TrackUrlTable trackTable;
    public MadsAdTable adTable;
    public PlayQueueTable playQueueTable;

    /**
     * The first caller builds the helper from the context held by AppContext. Later callers get
     * that same object, even after releaseInstance has closed it.
     */
    public static
    MadsDatabase getInstance() {
        if (instance == null) {
            synchronized (MadsDatabase.class) {
                // Checked again under the lock so that two threads that both saw null do not each
                // build a helper.
                if (instance == null) {
                    instance = new MadsDatabase(AppContext.get());
                }
            }
        }

        return instance;
    }

    /**
     * Closes the shared helper but keeps the reference; SQLiteOpenHelper opens the file again on
     * the next getWritableDatabase or getReadableDatabase, so the helper stays usable afterwards.
     */
    public static synchronized
    void releaseInstance() {
        if (instance != null) {
            instance.close();
        }
    }

    public
    MadsDatabase(Context context) {
        // Opens mads_ad.db at schema version 1 with the default cursor factory. A new file
        // triggers onCreate, and a file stored at a higher version, such as 2, triggers
        // onDowngrade.
        this(context, "mads_ad.db", null, 1);
    }

    public
    MadsDatabase(Context context,
                 String name,
                 SQLiteDatabase.CursorFactory factory,
                 int version) {
        super(context, name, factory, version);
        trackTable = new TrackUrlTable();
        adTable = new MadsAdTable();
        playQueueTable = new PlayQueueTable();
    }

    /**
     * Closes the helper's own database first, then closes the db field only if it still reports
     * open and nulls it; any failure is logged instead of thrown.
     */
    @Override
    public synchronized
    void close() {
        try {
            super.close();
            if (db != null && db.isOpen()) {
                db.close();
                db = null;
            }
        } catch (Exception e) {
            Logger.error("DB.Mads.Database", e);
        }
    }

    /**
     * Runs when the file is new. The three CREATE statements share one try, so if the first fails
     * the later two are skipped and the error is logged only at info level; the elapsed
     * milliseconds are logged either way.
     */
    public
    void onCreate(SQLiteDatabase database) {
        long start = System.currentTimeMillis();
        try {
            database.execSQL(TableSchema.CREATE_OFFLINE_URLS_TABLE);
            database.execSQL(TableSchema.CREATE_MADS_AD_TABLE);
            database.execSQL(TableSchema.CREATE_PLAY_QUEUE_TABLE);

        } catch (Exception e) {
            Logger.info("DB.Mads.Database", "Database create error  : " + e.getMessage());
        }
        Logger.debug("DB.Mads.Database",
                " MadsDatabase onCreate  consuming : " + (System.currentTimeMillis() - start));
    }

    /**
     * Only logs the stored version; no schema change happens here.
     */
    public
    void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
        Logger.info("DB.Mads.Database", "Database upgrade ver  : " + oldVersion);
    }

    /**
     * Drops the offline_urls and mads_ad tables, then rebuilds through onCreate; any error while
     * doing so is swallowed without a log entry.
     */
    public
    void onDowngrade(SQLiteDatabase database, int oldVersion, int newVersion) {
        try {
            database.execSQL("drop table if exists offline_urls");
            database.execSQL("drop table if exists mads_ad");
            onCreate(database);
        } catch (Exception e) {
        }
    }

    /**
     * Writes the tracking URLs of one ad in one transaction. A null ad, a null list or an empty
     * list returns false without opening the database. The transaction commits only when
     * TrackUrlTable reports success; otherwise endTransaction rolls it back and false is returned.
     */
    public synchronized
    boolean insertTrackUrls(AdData ad, List<String> urls) {
        if (ad == null || urls == null || urls.isEmpty()) {
            return false;
        }
        try {
            boolean inserted = false;
            this.db = getWritableDatabase();
            this.db.beginTransaction();
            try {
                inserted = trackTable.insertTrackUrls(ad, urls, this.db);
                if (inserted) {
                    db.setTransactionSuccessful();
                }
            } catch (Exception e) {
                Logger.error("DB.Mads.Database", "insertTrack Urls error", e);
                return false;
            } finally {
                try {
                    db.endTransaction();
                } catch (Exception e) {
                    Logger.error("DB.Mads.Database", "insertTrack Urls error", e);
                    // Returning from this catch skips the return below, so a failing
                    // endTransaction yields false even when the insert itself succeeded.
                    return false;
                }
            }
            return inserted;
        } catch (Exception exception) {
            Logger.error("DB.Mads.Database", "insertTrack Urls error", exception);
        }
        return false;
    }

    /**
     * Deletes track URL rows by numeric id in one transaction. A null list or a null element
     * throws inside the inner try, which prints the trace and skips setTransactionSuccessful, so
     * every delete in the batch is rolled back.
     */
    public synchronized
    void removeNativeAds(List<Integer> ids) {
        try {
            Iterator iterator;
            this.db = getWritableDatabase();
            this.db.beginTransaction();
            try {
                iterator = ids.iterator();
                while (iterator.hasNext()) {
                    this.trackTable.removeById(((Integer) iterator.next()).intValue(), this.db);
                }
                db.setTransactionSuccessful();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                try {
                    db.endTransaction();
                } catch (Exception exception) {
                    Logger.error("DB.Mads.Database", "remove NativeAd error", exception);
                }

            }
        } catch (Exception exception) {
            Logger.error("DB.Mads.Database", "remove NativeAd error", exception);
        }
    }

    /**
     * Reads at most limit valid track URLs. The limit reaches the table as text, so 20 becomes
     * "20". Any failure yields an empty ArrayList.
     */
    public List<TrackUrl> listValidTrackUrls(int limit) {
        try {
            this.db = getReadableDatabase();
            List<TrackUrl> result = new ArrayList<TrackUrl>();
            try {
                // result starts as an empty list so that a failing query still returns a non-null
                // value.
                result = this.trackTable.listValidTrackUrls(this.db, String.valueOf(limit));
            } catch (Exception e) {
                Logger.error("DB.Mads.Database", "list Valid Track urls error", e);
            }
            return result;
        } catch (Exception exception) {
            Logger.error("DB.Mads.Database", "list Valid Track urls error", exception);
        }
        return new ArrayList();
    }


    /**
     * Lists ads for one position id. On error the result is Collections.emptyList, which rejects
     * add and remove.
     */
    public List<AdData>
    listNativeAds(String posId) {
        try {
            db = getReadableDatabase();
            return adTable.listAds(posId, db);
        } catch (Exception e) {
            Logger.error("DB.Mads.Database", "listAllNative Ad error", e);
        }
        return Collections.emptyList();
    }

    /**
     * Deletes ads matching keyString in a transaction and returns the count MadsAdTable reports.
     * The finally block runs before the count reaches the caller and commits, because
     * setTransactionSuccessful ran first.
     */
    public synchronized
    int removeNativeAd(String keyString) {
        try {
            db = getWritableDatabase();
            db.beginTransaction();
            try {
                int removed = adTable.removeAd(keyString, db);
                db.setTransactionSuccessful();
                return removed;
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                try {
                    db.endTransaction();
                } catch (Exception exception) {
                    Logger.error("DB.Mads.Database", "remove NativeAd error", exception);
                    // Returning here overrides the count returned from the try, so an
                    // endTransaction failure reports 0 even if rows were deleted.
                    return 0;
                }
            }
        } catch (Exception exception) {
            Logger.error("DB.Mads.Database", "remove NativeAd error", exception);
        }
        return 0;
    }

    /**
     * Deletes each listed ad by key in one transaction; one failure rolls back all of them. Unlike
     * removeAds there is no up-front check: a null list throws and is rolled back, and an empty
     * list commits an empty transaction.
     */
    public synchronized
    void removeMadsAds(List<String> adList) {
        try {
            db = getWritableDatabase();
            db.beginTransaction();
            try {
                for (String ad : adList) {
                    adTable.removeAd(ad, db);
                }
                db.setTransactionSuccessful();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                try {
                    db.endTransaction();
                } catch (Exception exception) {
                    Logger.error("DB.Mads.Database", "remove removeMadsAds error", exception);
                }
            }
        } catch (Exception exception) {
            Logger.error("DB.Mads.Database", "remove removeMadsAds error", exception);
        }
    }

    /**
     * Returns the position ids that MadsAdTable links to adId, or an immutable empty list on
     * error.
     */
    public
    List<String> listRelevantPosIds(String adId) {
        try {
            db = getReadableDatabase();
            return adTable.listRelevantPosIds(db, adId);
        } catch (Exception e) {
            Logger.error("DB.Mads.Database", "listRelevantPosIds Ad error", e);
        }
        return Collections.emptyList();
    }

    /**
     * Deletes each listed ad limited to loadType, all or nothing in one transaction. A null or
     * empty list returns before the database is opened.
     */
    public synchronized
    void removeAds(List<String> adList, String loadType) {
        if (adList == null || adList.isEmpty()) {
            return;
        }
        try {
            db = getWritableDatabase();
            db.beginTransaction();
            try {
                for (String ad : adList) {
                    adTable.removeAdOfType(ad, loadType, db);
                }
                db.setTransactionSuccessful();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                try {
                    db.endTransaction();
                } catch (Exception exception) {
                    Logger.error("DB.Mads.Database", "remove ad error", exception);
                }
            }
        } catch (Exception exception) {
            Logger.error("DB.Mads.Database", "remove ad error", exception);
        }
    }

    /**
     * Inserts or updates each ad and key pair in one transaction. The transaction commits whenever
     * no exception occurs, even if some pairs were not written, and the return value tells whether
     * all were. For 3 pairs where 2 report success, those 2 are committed and false is returned.
     */
    public synchronized
    boolean insertNativeAds(List<Pair<AdData, String>> adPairs) {
        if (adPairs == null || adPairs.isEmpty()) {
            return false;
        }
        try {
            db = getWritableDatabase();
            db.beginTransaction();
            int i = 0;
            try {
                for (Pair ad : adPairs) {
                    // The pair is used raw here, so first and second are cast back to AdData and
                    // String.
                    if (adTable.insertOrUpdate((AdData) ad.first, (String) ad.second, db)) {
                        i++;
                    }
                }
                Logger.debug("DB.Mads.Database", "insert Or UpdateMadsAd success count : " + i + ", AdDataPairs total count : " + adPairs.size());
                db.setTransactionSuccessful();
                return i == adPairs.size();
            } catch (Exception e) {
                Logger.error("DB.Mads.Database", "insertNative error", e);
            } finally {
                try {
                    db.endTransaction();
                } catch (Exception exception) {
                    Logger.error("DB.Mads.Database", "insertNative error", exception);
                    return false;
                }
            }
        } catch (Exception exception) {
            Logger.error("DB.Mads.Database", "insertNative error", exception);
        }
        return false;
    }


    /**
     * Deletes the tracking URLs of each listed ad id in one transaction; any exception, including
     * a null list, rolls back the whole batch.
     */
    public synchronized
    void removeTrackUrls(List<String> adIds) {
        try {
            Iterator iterator;
            db = getWritableDatabase();
            db.beginTransaction();
            try {
                iterator = adIds.iterator();
                while (iterator.hasNext()) {
                    trackTable.removeTrackUrls((String) iterator.next(), db);
                }
                db.setTransactionSuccessful();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                try {
                    db.endTransaction();
                } catch (Exception exception) {
                    Logger.error("DB.Mads.Database", "remove NativeAd error", exception);
                }
            }
        } catch (Exception exception) {
            Logger.error("DB.Mads.Database", "remove NativeAd error", exception);
        }
    }

    /**
     * Deletes the ads named by JSON entries carrying ad_id and cid, in one transaction. An element
     * that is not a JSON object makes getJSONObject throw, which also rolls back every earlier
     * delete in the batch.
     */
    public synchronized
    void removeAdsFromJson(JSONArray jsonArray) {
        try {
            db = getWritableDatabase();
            db.beginTransaction();
            try {
                int i = 0;
                while (i < jsonArray.length()) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    // optString gives an empty string when a key is missing, so entries lacking
                    // either field are skipped by the check below instead of failing.
                    String adId = jsonObject.optString("ad_id");
                    String cid = jsonObject.optString("cid");
                    if (!TextUtils.isEmpty(adId) && !TextUtils.isEmpty(cid)) {
                        adTable.removeAdByCid(adId, cid, db);
                    }
                    i++;
                }
                db.setTransactionSuccessful();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                try {
                    db.endTransaction();
                } catch (Exception exception) {
                    Logger.error("DB.Mads.Database", "remove NativeAd error", exception);
                }
            }
        } catch (Exception exception) {
            Logger.error("DB.Mads.Database", "remove NativeAd error", exception);
        }
    }

    /**
     * Deletes tracking URLs by their string ids in one transaction; a null list or any failure
     * rolls back every delete.
     */
    public synchronized
    void removeTrackUrlsByIds(List<String> ids) {
        try {
            Iterator iterator;
            db = getWritableDatabase();
            db.beginTransaction();
            try {
                iterator = ids.iterator();
                while (iterator.hasNext()) {
                    trackTable.removeTrackUrlsById((String) iterator.next(), db);
                }
                db.setTransactionSuccessful();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                try {
                    db.endTransaction();
                } catch (Exception exception) {
                    Logger.error("DB.Mads.Database", "remove NativeAd error", exception);
                }
            }
        } catch (Exception exception) {
            Logger.error("DB.Mads.Database", "remove NativeAd error", exception);
        }
    }

    /**
     * Runs the same query as listNativeAds: both read MadsAdTable.listAds for the given position
     * id.
     */
    public List<AdData>
    listMadsAds(String posId) {
        try {
            db = getReadableDatabase();
            return adTable.listAds(posId, db);
        } catch (Exception e) {
            Logger.error("DB.Mads.Database", "listAllNative Ad error", e);
        }
        return Collections.emptyList();
    }

    /**
     * Returns every stored ad, or an immutable empty list on error.
     */
    public
    List<AdData> listAllMadsAds() {
        try {
            db = getReadableDatabase();
            return adTable.listAllAds(db);
        } catch (Exception e) {
            Logger.error("DB.Mads.Database", "getAllMadsAds Ad error", e);
        }
        return Collections.emptyList();
    }

    /**
     * 获取所有已完成的MadsAd
     */
    public
    List<AdData> listCompletedMadsAds() {
        // Not synchronized and opens no transaction of its own; clearMadsAdCache calls it while
        // its transaction is open.
        try {
            db = getReadableDatabase();
            return adTable.listCompletedAds(db);
        } catch (Exception e) {
            Logger.error("DB.Mads.Database", "listCompletedMadsAds Ad error", e);
        }
        return Collections.emptyList();
    }

    /**
     * Writes the show count for ad and skips ads with an empty bid. A null ad throws inside the
     * try and is only logged, whereas updateStatus checks for null first.
     */
    public synchronized
    void updateShowCount(AdData ad) {
        try {
            if (TextUtils.isEmpty(ad.getBid())) {
                return;
            }
            db = getWritableDatabase();
            adTable.updateShowCount(ad, db);
        } catch (Exception e) {
            Logger.error("DB.Mads.Database", "update NativeShowCount error", e);
        }
    }

    /**
     * Writes the status of ad without a transaction; null ads and ads with an empty bid are
     * ignored.
     */
    public synchronized
    void updateStatus(AdData ad) {
        if (ad == null) {
            return;
        }
        try {
            if (TextUtils.isEmpty(ad.getBid())) {
                return;
            }
            db = getWritableDatabase();
            adTable.updateStatus(ad, db);
        } catch (Exception e) {
            Logger.error("DB.Mads.Database", "updateStatus error", e);
        }
    }

    /**
     * Inserts or updates every play queue item in one transaction. It commits even when some items
     * report failure and returns true only if all succeeded, so 5 items with 4 successes commit 4
     * and return false. A null or empty list returns false without touching the database.
     */
    public synchronized
    boolean insertPlayQueue(List<PlayQueue> queues) {
        if (queues == null || queues.isEmpty()) {
            return false;
        }
        try {
            db = getWritableDatabase();
            db.beginTransaction();
            int i = 0;
            try {
                for (PlayQueue item : queues) {
                    if (playQueueTable.insertOrUpdate(item, db)) {
                        i++;
                    }
                }
                Logger.debug("DB.Mads.Database",
                        "insert or update cache ads play queue success count : " + i + ",  total count : " + queues.size());
                db.setTransactionSuccessful();
                return i == queues.size();
            } catch (Exception e) {
                Logger.error("DB.Mads.Database", "insertNative error", e);
            } finally {
                try {
                    db.endTransaction();
                } catch (Exception exception) {
                    Logger.error("DB.Mads.Database", "insertNative error", exception);
                    return false;
                }
            }
        } catch (Exception exception) {
            Logger.error("DB.Mads.Database", "insertNative error", exception);
        }
        return false;
    }

    /**
     * Looks up one play queue entry by name and returns the table's result, or null on error.
     */
    public
    PlayQueue getPlayQueueItem(String itemName) {
        try {
            db = getReadableDatabase();
            return playQueueTable.getItem(itemName, db);
        } catch (Exception e) {
            Logger.error("DB.Mads.Database", "listAllNative Ad error", e);
        }

        return null;
    }

    // 对标志匹配的已完成广告清除缓存，返回处理的数量
    public synchronized
    int clearMadsAdCache(boolean mads) {
        // The transaction begins first, so the completed-ads read below and every clearCache write
        // share it and commit together.
        try {
            db = getWritableDatabase();
            db.beginTransaction();
            int count = 0;
            // This call reassigns db; SQLiteOpenHelper hands back the database it already has
            // open, so the read runs on the same connection inside the open transaction.
            List<AdData> ads = listCompletedMadsAds();
            for (AdData ad : ads) {
                // Only ads whose isMads flag equals the argument are cleared and counted; with
                // mads true and three completed ads of which two are flagged, count ends at 2.
                if (ad.isMads() == mads) {
                    adTable.clearCache(ad.hasFinished(), ad.getBid(), db);
                    count++;
                }
            }

            db.setTransactionSuccessful();
            return count;
        } catch (Exception e) {
            Logger.error("DB.Mads.Database", "clearMadsAdCache", e);
        } finally {
            // Wrapped in its own try, so a failure here, e.g. no transaction was begun, returns 0.
            try {
                db.endTransaction();
            } catch (Exception exception) {
                Logger.error("DB.Mads.Database", "clearMadsAdCache", exception);
            }
        }
        return 0;
    }

    /**
     * Empties the play queue with a single table call and no transaction; errors are logged.
     */
    public
    void clearPlayQueue() {
        try {
            db = getWritableDatabase();
            playQueueTable.clear(db);
        } catch (Exception exception) {
            Logger.error("DB.Mads.Database", "clearAdsPlayQueue  Ad error", exception);
        }
    }

    /**
     * Updates the named play queue entry with item without a transaction and returns the table's
     * boolean result, or false on any error.
     */
    public
    boolean updatePlayQueueItem(String itemName, PlayQueue item) {

        try {
            db = getReadableDatabase();
            return playQueueTable.updateItem(itemName, item, db);
        } catch (Exception exception) {
            Logger.error("DB.Mads.Database", "listAllNative Ad error", exception);
        }

        return false;
    }


    /**
     * Deletes all ads matching key through removeAdsByKey in a transaction and returns the table's
     * count; 0 on any failure, including a failing endTransaction after a successful delete.
     */
    public synchronized
    int removeAdsByKey(String key) {
        try {
            db = getWritableDatabase();
            db.beginTransaction();
            try {
                int removed = adTable.removeAdsByKey(key, db);
                db.setTransactionSuccessful();
                return removed;
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                try {
                    db.endTransaction();
                } catch (Exception exception) {
                    Logger.error("DB.Mads.Database", "remove NativeAd error", exception);
                    return 0;
                }
            }
        } catch (Exception exception) {
            Logger.error("DB.Mads.Database", "remove NativeAd error", exception);
        }
        return 0;
    }

    /**
     * Runs the key-based delete through deleteAdsByKey with no transaction opened here, returning
     * the table's count or 0 on error.
     */
    public synchronized
    int deleteAdsByKey(String key) {
        try {
            db = getWritableDatabase();
            try {
                return adTable.deleteAdsByKey(key, db);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception exception) {
            Logger.error("DB.Mads.Database", "remove NativeAd error", exception);
        }
        return 0;
    }

    /**
     * Deletes ads by key through the same removeAd call as removeNativeAd, with the same
     * transaction and return handling.
     */
    public synchronized
    int removeAdByKey(String key) {
        try {
            db = getWritableDatabase();
            db.beginTransaction();
            try {
                int removed = adTable.removeAd(key, db);
                db.setTransactionSuccessful();
                return removed;
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                try {
                    db.endTransaction();
                } catch (Exception exception) {
                    Logger.error("DB.Mads.Database", "remove NativeAd error", exception);
                    return 0;
                }
            }
        } catch (Exception exception) {
            Logger.error("DB.Mads.Database", "remove NativeAd error", exception);
        }
        return 0;
    }
}
