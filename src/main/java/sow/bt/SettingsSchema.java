/*
 * SQL that creates adsettings, holding one value per setting name and key.
 */
package sow.bt;

public class SettingsSchema {

    public static String adSettingsTable = "CREATE TABLE IF NOT EXISTS adsettings (setting_name TEXT," +
      "setting_key TEXT, setting_value TEXT, PRIMARY KEY(setting_name,setting_key))";
}
