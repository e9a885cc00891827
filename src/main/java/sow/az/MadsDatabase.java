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
     * Single shared helper. It is created lazily by getInstance and is not cleared by
     * releaseInstance.
     */
    public static volatile MadsDatabase
            instance;

    /**
     * Holds the last handle from getReadableDatabase or getWritableDatabase. Every accessor
     * overwrites it, including the unsynchronized readers, so it is only a per-call scratch
     * reference.
     */
    public SQLiteDatabase db = null;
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
                if (instance == null) {
                    instance = new MadsDatabase(AppContext.get());
                }
            }
        }

        return instance;
    }

    /**
     * Closes the connection but keeps the reference. The next getInstance call returns this
     * helper, and its next getReadableDatabase or getWritableDatabase call opens the file again.
     */
    public static synchronized
    void releaseInstance() {
        if (instance != null) {
            instance.close();
        }
    }

    public
    MadsDatabase(Context paramContext) {
        // The file is named mads_ad.db at schema version 1. Raising this number makes
        // SQLiteOpenHelper call onUpgrade, and lowering it calls onDowngrade.
        this(paramContext, "mads_ad.db", null, 1);
    }

    public
    MadsDatabase(Context paramContext,
                 String paramString,
                 SQLiteDatabase.CursorFactory paramCursorFactory,
                 int paramInt) {
        super(paramContext, paramString, paramCursorFactory, paramInt);
        // The table helpers are built without a database. Each of their calls is handed the
        // connection to use.
        trackTable = new TrackUrlTable();
        adTable = new MadsAdTable();
        playQueueTable = new PlayQueueTable();
    }

    /**
     * Synchronized on the instance, the same monitor the write methods use, so it never runs
     * between their begin and end of a transaction.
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

    public
    void onCreate(SQLiteDatabase paramSQLiteDatabase) {
        long l = System.currentTimeMillis();
        try {
            // All three tables are created in one pass. A failure is logged and not rethrown, so
            // SQLiteOpenHelper still records the version, and onCreate does not run again for this
            // file.
            paramSQLiteDatabase.execSQL(TableSchema.CREATE_OFFLINE_URLS_TABLE);
            paramSQLiteDatabase.execSQL(TableSchema.CREATE_MADS_AD_TABLE);
            paramSQLiteDatabase.execSQL(TableSchema.CREATE_PLAY_QUEUE_TABLE);

        } catch (Exception e) {
            Logger.info("DB.Mads.Database", "Database create error  : " + e.getMessage());
        }
        Logger.debug("DB.Mads.Database",
                " MadsDatabase onCreate  consuming : " + (System.currentTimeMillis() - l));
    }

    /**
     * Only logs. A higher version leaves the existing tables unchanged.
     */
    public
    void onUpgrade(SQLiteDatabase paramSQLiteDatabase, int paramInt1, int paramInt2) {
        Logger.info("DB.Mads.Database", "Database upgrade ver  : " + paramInt1);
    }

    /**
     * Drops offline_urls and mads_ad and rebuilds through onCreate. Any error is swallowed so that
     * opening at a lower version does not fail.
     */
    public
    void onDowngrade(SQLiteDatabase paramSQLiteDatabase, int paramInt1, int paramInt2) {
        try {
            paramSQLiteDatabase.execSQL("drop table if exists offline_urls");
            paramSQLiteDatabase.execSQL("drop table if exists mads_ad");
            onCreate(paramSQLiteDatabase);
        } catch (Exception localException) {
        }
    }

    /**
     * Returns false without touching the database when the ad is null or the list is null or
     * empty.
     */
    public synchronized
    boolean insertTrackUrls(AdData paramAd, List<String> urls) {
        if (paramAd == null || urls == null || urls.isEmpty()) {
            return false;
        }
        try {
            boolean bool = false;
            this.db = getWritableDatabase();
            this.db.beginTransaction();
            try {
                bool = trackTable.insertTrackUrls(paramAd, urls, this.db);
                // The insert is committed only when the table reports success. Otherwise
                // endTransaction rolls it back, so no partial set of URLs is kept.
                if (bool) {
                    db.setTransactionSuccessful();
                }
            } catch (Exception localException) {
                Logger.error("DB.Mads.Database", "insertTrack Urls error", localException);
                return false;
            } finally {
                try {
                    db.endTransaction();
                } catch (Exception e) {
                    Logger.error("DB.Mads.Database", "insertTrack Urls error", e);
                    // A return inside finally replaces the value already chosen, so a failed
                    // endTransaction always yields false.
                    return false;
                }
            }
            return bool;
        } catch (Exception localException5) {
            Logger.error("DB.Mads.Database", "insertTrack Urls error", localException5);
        }
        return false;
    }

    /**
     * Removes track rows by integer id. Any exception, including a null list, skips
     * setTransactionSuccessful, and every removal in the batch is rolled back.
     */
    public synchronized
    void removeNativeAds(List<Integer> paramList) {
        try {
            Iterator localIterator;
            this.db = getWritableDatabase();
            this.db.beginTransaction();
            try {
                localIterator = paramList.iterator();
                while (localIterator.hasNext()) {
                    this.trackTable.removeById(((Integer) localIterator.next()).intValue(), this.db);
                }
                db.setTransactionSuccessful();
            } catch (Exception localException) {
                localException.printStackTrace();
            } finally {
                try {
                    db.endTransaction();
                } catch (Exception localException4) {
                    Logger.error("DB.Mads.Database", "remove NativeAd error", localException4);
                }

            }
        } catch (Exception localException5) {
            Logger.error("DB.Mads.Database", "remove NativeAd error", localException5);
        }
    }

    /**
     * The numeric argument is passed to the table as its decimal string. On error the caller gets
     * an empty list.
     */
    public List<TrackUrl> listValidTrackUrls(int paramInt) {
        try {
            this.db = getReadableDatabase();
            List<TrackUrl> result = new ArrayList<TrackUrl>();
            try {
                result = this.trackTable.listValidTrackUrls(this.db, String.valueOf(paramInt));
            } catch (Exception localException) {
                Logger.error("DB.Mads.Database", "list Valid Track urls error", localException);
            }
            return result;
        } catch (Exception localException2) {
            Logger.error("DB.Mads.Database", "list Valid Track urls error", localException2);
        }
        return new ArrayList();
    }


    public List<AdData>
    listNativeAds(String paramString) {
        try {
            db = getReadableDatabase();
            return adTable.listAds(paramString, db);
        } catch (Exception localException) {
            Logger.error("DB.Mads.Database", "listAllNative Ad error", localException);
        }
        return Collections.emptyList();
    }

    /**
     * Returns what removeAd reports. It returns 0 when the removal throws (and is rolled back) or
     * when ending the transaction fails.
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
            } catch (Exception nativeAdException) {
                nativeAdException.printStackTrace();
            } finally {
                try {
                    db.endTransaction();
                } catch (Exception exceptionx) {
                    Logger.error("DB.Mads.Database", "remove NativeAd error", exceptionx);
                    return 0;
                }
            }
        } catch (Exception exception) {
            Logger.error("DB.Mads.Database", "remove NativeAd error", exception);
        }
        return 0;
    }

    /**
     * All keys are removed in one transaction. One failing key rolls back the whole list.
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

    public
    List<String> listRelevantPosIds(String paramString) {
        try {
            db = getReadableDatabase();
            return adTable.listRelevantPosIds(db, paramString);
        } catch (Exception localException) {
            Logger.error("DB.Mads.Database", "listRelevantPosIds Ad error", localException);
        }
        return Collections.emptyList();
    }

    /**
     * Returns early on a null or empty list without opening the database. Each id is removed only
     * when it also matches the given type.
     */
    public synchronized
    void removeAds(List<String> adList, String getTpye) {
        if (adList == null || adList.isEmpty()) {
            return;
        }
        try {
            db = getWritableDatabase();
            db.beginTransaction();
            try {
                for (String ad : adList) {
                    adTable.removeAdOfType(ad, getTpye, db);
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

    public synchronized
    boolean insertNativeAds(List<Pair<AdData, String>> paramList) {
        if (paramList == null || paramList.isEmpty()) {
            return false;
        }
        try {
            db = getWritableDatabase();
            db.beginTransaction();
            int i = 0;
            try {
                // Raw Pair, so both members are cast. A pair with the wrong element types throws
                // here and rolls back the batch.
                for (Pair ad : paramList) {
                    if (adTable.insertOrUpdate((AdData) ad.first, (String) ad.second, db)) {
                        i++;
                    }
                }
                Logger.debug("DB.Mads.Database", "insert Or UpdateMadsAd success count : " + i + ", AdDataPairs total count : " + paramList.size());
                // Commits even when some pairs were not stored. Example: with 3 pairs and 2
                // successes, the 2 rows are kept and the method returns false.
                db.setTransactionSuccessful();
                return i == paramList.size();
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


    public synchronized
    void removeTrackUrls(List<String> paramList) {
        try {
            Iterator localIterator;
            db = getWritableDatabase();
            db.beginTransaction();
            try {
                localIterator = paramList.iterator();
                while (localIterator.hasNext()) {
                    trackTable.removeTrackUrls((String) localIterator.next(), db);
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
     * Each array entry names one ad by its ad_id and cid. A null array throws inside the
     * transaction, so nothing is removed.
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
                    // optString yields an empty string for an absent key, so entries missing
                    // either field fall through the check below and are skipped.
                    String id = jsonObject.optString("ad_id");
                    String type = jsonObject.optString("cid");
                    if (!TextUtils.isEmpty(id) && !TextUtils.isEmpty(type)) {
                        adTable.removeAdByCid(id, type, db);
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
     * Like removeTrackUrls, but each string is treated as a row id rather than a URL.
     */
    public synchronized
    void removeTrackUrlsByIds(List<String> paramList) {
        try {
            Iterator localIterator;
            db = getWritableDatabase();
            db.beginTransaction();
            try {
                localIterator = paramList.iterator();
                while (localIterator.hasNext()) {
                    trackTable.removeTrackUrlsById((String) localIterator.next(), db);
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

    public List<AdData>
    listMadsAds(String paramString) {
        try {
            db = getReadableDatabase();
            return adTable.listAds(paramString, db);
        } catch (Exception localException) {
            Logger.error("DB.Mads.Database", "listAllNative Ad error", localException);
        }
        return Collections.emptyList();
    }

    /**
     * Returns an empty list on any error.
     */
    public
    List<AdData> listAllMadsAds() {
        try {
            db = getReadableDatabase();
            return adTable.listAllAds(db);
        } catch (Exception localException) {
            Logger.error("DB.Mads.Database", "getAllMadsAds Ad error", localException);
        }
        return Collections.emptyList();
    }

    /**
     * 获取所有已完成的MadsAd
     */
    public
    List<AdData> listCompletedMadsAds() {
        try {
            db = getReadableDatabase();
            return adTable.listCompletedAds(db);
        } catch (Exception localException) {
            Logger.error("DB.Mads.Database", "listCompletedMadsAds Ad error", localException);
        }
        return Collections.emptyList();
    }

    /**
     * A null ad throws at getBid inside the try and is only logged. An empty bid means no write.
     */
    public synchronized
    void updateShowCount(AdData paramSdkAd) {
        try {
            // The bid identifies the row to update, so without one there is nothing to change.
            if (TextUtils.isEmpty(paramSdkAd.getBid())) {
                return;
            }
            db = getWritableDatabase();
            adTable.updateShowCount(paramSdkAd, db);
        } catch (Exception localException) {
            Logger.error("DB.Mads.Database", "update NativeShowCount error", localException);
        }
    }

    /**
     * Same guard as updateShowCount, plus an explicit null check before the bid is read.
     */
    public synchronized
    void updateStatus(AdData paramSdkAd) {
        if (paramSdkAd == null) {
            return;
        }
        try {
            if (TextUtils.isEmpty(paramSdkAd.getBid())) {
                return;
            }
            db = getWritableDatabase();
            adTable.updateStatus(paramSdkAd, db);
        } catch (Exception localException) {
            Logger.error("DB.Mads.Database", "updateStatus error", localException);
        }
    }

    /**
     * Same rule as insertNativeAds. The batch is committed even when some items fail, and the
     * method returns true only if every item was stored.
     */
    public synchronized
    boolean insertPlayQueue(List<PlayQueue> paramList) {
        if (paramList == null || paramList.isEmpty()) {
            return false;
        }
        try {
            db = getWritableDatabase();
            db.beginTransaction();
            int i = 0;
            try {
                for (PlayQueue item : paramList) {
                    if (playQueueTable.insertOrUpdate(item, db)) {
                        i++;
                    }
                }
                Logger.debug("DB.Mads.Database",
                        "insert or update cache ads play queue success count : " + i + ",  total count : " + paramList.size());
                db.setTransactionSuccessful();
                return i == paramList.size();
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
     * Returns null both on error and when the table yields no item, so callers must handle null.
     */
    public
    PlayQueue getPlayQueueItem(String itemName) {
        try {
            db = getReadableDatabase();
            return playQueueTable.getItem(itemName, db);
        } catch (Exception localException) {
            Logger.error("DB.Mads.Database", "listAllNative Ad error", localException);
        }

        return null;
    }

    // 对标志匹配的已完成广告清除缓存，返回处理的数量
    public synchronized
    int clearMadsAdCache(boolean mads) {
        // Clears the cache of completed ads whose isMads flag equals the argument. Example: 5
        // completed ads with 2 of them mads; passing true clears 2 and returns 2.
        try {
            db = getWritableDatabase();
            db.beginTransaction();
            int count = 0;
            // Reads through listCompletedMadsAds, which reassigns db. The finally below ends the
            // transaction through that field.
            List<AdData> ads = listCompletedMadsAds();
            for (AdData ad : ads) {
                AdData item;
                if ((item = ad).isMads() == mads) {
                    // Passes the ad's own finished flag and bid so the table can decide what to
                    // clear for that row.
                    adTable.clearCache(item.hasFinished(), item.getBid(), db);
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
     * Runs without a transaction and without the instance lock.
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
     * Returns false on error. The result otherwise comes from the table's update.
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
     * Removes, inside a transaction, every ad matching the key. Returns the table's count, or 0 on
     * failure.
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
     * Unlike removeAdsByKey, this runs without a transaction, so each statement the table issues
     * commits on its own. Errors return 0.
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
     * Same steps as removeNativeAd.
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
