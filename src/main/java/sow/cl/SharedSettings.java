/*
 * Wraps one SharedPreferences file, chosen by name or by default the package name plus
 * "_preferences". It uses the given context, or else AppContext's. When neither exists, every read
 * returns its default or an empty map and every write is dropped. Typed getters try the native
 * type first; on ClassCastException they take the raw value from getAll and convert it, so " 42 "
 * stored as a string reads as 42 from getInt. Writes use apply, which queues the disk write and
 * returns at once.
 */
package sow.cl;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Collections;
import java.util.Map;

import sow.offerwall.AppContext;

/**
 * A named SharedPreferences file. Typed getters also read values that were stored as strings
 * (the cloud config stores every value as text). Without any context the store reads as empty.
 */
public class SharedSettings {
    /**
     * Null only when no context could be found; every method checks it before use.
     */
    private final SharedPreferences prefs;

    public SharedSettings(Context context) {
        this(context, null);
    }

    public SharedSettings(Context context, String name) {
        Context ctx = context != null ? context : AppContext.get();
        if (ctx == null) {
            prefs = null;
        } else {
            // A null name selects the app's default preferences file, the same name
            // PreferenceManager uses by default.
            String file = name != null ? name : ctx.getPackageName() + "_preferences";
            prefs = ctx.getSharedPreferences(file, Context.MODE_PRIVATE);
        }
    }

    public Map<String, ?> getAll() {
        return prefs == null ? Collections.emptyMap() : prefs.getAll();
    }

    public boolean contains(String key) {
        return prefs != null && prefs.contains(key);
    }

    public void remove(String key) {
        if (prefs != null) prefs.edit().remove(key).apply();
    }

    public String getString(String key) {
        return getString(key, null);
    }

    public String getString(String key, String def) {
        try {
            return prefs == null ? def : prefs.getString(key, def);
        } catch (ClassCastException e) {
            // Stored as another type: converted below.
        }
        // Reached only after a ClassCastException, so prefs is non-null here. A stored int 7 reads
        // as "7", and a missing key gives def.
        Object value = getAll().get(key);
        return value == null ? def : String.valueOf(value);
    }

    public void putString(String key, String value) {
        if (prefs != null) prefs.edit().putString(key, value).apply();
    }

    public int getInt(String key, int def) {
        try {
            return prefs == null ? def : prefs.getInt(key, def);
        } catch (ClassCastException e) {
            // Stored as another type: converted below.
        }
        Object value = getAll().get(key);
        // Other number types are narrowed by intValue: a stored long 5000000000 keeps its low 32
        // bits and reads as 705032704.
        if (value instanceof Number) return ((Number) value).intValue();
        try {
            // Text is trimmed and then parsed. Text such as "abc", or a number outside the int
            // range, falls back to def.
            return value == null ? def : Integer.parseInt(value.toString().trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    public void putInt(String key, int value) {
        if (prefs != null) prefs.edit().putInt(key, value).apply();
    }

    /**
     * Alias of putInt, so it also writes asynchronously through apply.
     */
    public void setInt(String key, int value) {
        putInt(key, value);
    }

    public long getLong(String key) {
        return getLong(key, 0L);
    }

    public long getLong(String key, long def) {
        try {
            return prefs == null ? def : prefs.getLong(key, def);
        } catch (ClassCastException e) {
            // Stored as another type: converted below.
        }
        Object value = getAll().get(key);
        // A stored int widens and a stored float is truncated by longValue: 3.9f reads as 3.
        if (value instanceof Number) return ((Number) value).longValue();
        try {
            return value == null ? def : Long.parseLong(value.toString().trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    public void putLong(String key, long value) {
        if (prefs != null) prefs.edit().putLong(key, value).apply();
    }

    public void setLong(String key, long value) {
        putLong(key, value);
    }

    public boolean getBoolean(String key) {
        return getBoolean(key, false);
    }

    public boolean getBoolean(String key, boolean def) {
        try {
            return prefs == null ? def : prefs.getBoolean(key, def);
        } catch (ClassCastException e) {
            // Stored as another type: converted below.
        }
        Object value = getAll().get(key);
        // Any text other than "true", in any letter case, reads as false rather than def. So "yes"
        // or a stored int 1 gives false.
        if (value instanceof Boolean) return (Boolean) value;
        return value == null ? def : Boolean.parseBoolean(value.toString().trim());
    }

    public void putBoolean(String key, boolean value) {
        if (prefs != null) prefs.edit().putBoolean(key, value).apply();
    }

    public void setBoolean(String key, boolean value) {
        putBoolean(key, value);
    }
}
