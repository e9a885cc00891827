/*
 * CREATE TABLE statements for the adinfo, track_urls and cpi_report tables; IF NOT EXISTS lets
 * each one run again without failing when its table already exists.
 */
package sow.bt;

public class SqlSchema {
    /**
     * Rows are keyed by id and pkg together, so saving the same pair twice collides on the primary
     * key. Under SQLite's type rules the LONG columns take NUMERIC affinity.
     */
    public static String adInfoTable = "CREATE TABLE IF NOT EXISTS adinfo (id TEXT, pkg TEXT, title TEXT, description TEXT, icon_path TEXT, image_path TEXT, " +
      "titles TEXT, click_status INTEGER, install_status INTEGER, show_ts LONG, install_ts LONG, click_ts LONG, supplement_ts LONG, click_urls TEXT, effect_urls TEXT, referrer TEXT, extra TEXT ," +
      "download_ts LONG ,placement_id TEXT ,pid TEXT ,creative_id TEXT ,format_id TEXT ,ad_net TEXT ," +
      "source_type TEXT ,down_id TEXT ,did TEXT ,cpiparam TEXT ,PRIMARY KEY (id,pkg))";

    /**
     * Each row gets an autoincremented _id and stores its URLs as one text value next to a
     * timestamp.
     */
    public static String trackUrlsTable = "CREATE TABLE IF NOT EXISTS track_urls (_id INTEGER PRIMARY KEY AUTOINCREMENT," +
      "timestamp LONG," +
      "track_urls TEXT " +
      ")";
    /**
     * One row per report entry, with an autoincremented _id and no other key, so duplicate rows
     * are allowed.
     */
    public static String cpiReportTable = "CREATE TABLE IF NOT EXISTS cpi_report (_id INTEGER PRIMARY KEY AUTOINCREMENT," +
      "pkgName TEXT, name TEXT, portal INTEGER, downloadUrl TEXT, versionName TEXT, versionCode INTEGER, status INTEGER, track_urls TEXT," +
      " report_time LONG, fileSize LONG, trackTime LONG, trackStatus INTEGER, imUrls TEXT, impTrackStatus INTEGER, autoStart INTEGER, downloadId TEXT," +
      " portalStr TEXT, adId TEXT, extra TEXT, subPortal TEXT )";
}
