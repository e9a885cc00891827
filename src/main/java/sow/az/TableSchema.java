/*
 * Holds the CREATE statements for the three tables. IF NOT EXISTS leaves existing tables and their
 * rows untouched on repeated runs, so a column change here does not reach a table already created.
 */
package sow.az;

/**
 * Tables of the Mads store "mads_ad.db": tracking URLs kept for retry, the stored ads (one row per
 * placement and ad, holding the ad's JSON) and each placement's play queue.
 */
public class TableSchema {
    public static final String CREATE_OFFLINE_URLS_TABLE = "CREATE TABLE IF NOT EXISTS offline_urls ("
            + "_id INTEGER PRIMARY KEY AUTOINCREMENT, pos_id TEXT, ad_id TEXT, url TEXT, ts LONG)";
    /**
     * The (pos_id, bid) primary key is what MadsAdTable's CONFLICT_REPLACE inserts rely on.
     */
    public static final String CREATE_MADS_AD_TABLE = "CREATE TABLE IF NOT EXISTS mads_ad ("
            + "pos_id TEXT, bid TEXT, ad_id TEXT, cid TEXT, json TEXT, status INTEGER DEFAULT 0, "
            + "show_count TEXT, load_type TEXT, cache_level TEXT, is_mads INTEGER, ts LONG, "
            + "PRIMARY KEY (pos_id, bid))";
    public static final String CREATE_PLAY_QUEUE_TABLE = "CREATE TABLE IF NOT EXISTS play_queue ("
            + "pos_id TEXT PRIMARY KEY, queue TEXT, ad_id TEXT, cid TEXT, play_index INTEGER)";
}
