/*
 * The extras live in a concurrent map, so several threads may read and write them.
 */
package sow.base;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Named extra values carried by an ad item or a loaded ad; each getter returns its default when the
 * key is absent or holds another type.
 */
public class BaseAdInfo {
    public final Map<String, Object> extras = new ConcurrentHashMap<>();

    public void putExtra(String key, Object value) {
        // The map rejects null keys and values, so such puts are dropped here instead of throwing.
        if (key != null && value != null) {
            extras.put(key, value);
        }
    }

    public long getLongExtra(String key, long def) {
        Object value = extras.get(key);
        // Any Number is converted: a stored 3.7 gives 3 from getIntExtra, and a long above the int
        // range wraps in intValue.
        return value instanceof Number ? ((Number) value).longValue() : def;
    }

    public int getIntExtra(String key, int def) {
        Object value = extras.get(key);
        return value instanceof Number ? ((Number) value).intValue() : def;
    }

    public boolean getBooleanExtra(String key, boolean def) {
        Object value = extras.get(key);
        // Only a Boolean counts; a stored "true" string returns def.
        return value instanceof Boolean ? (Boolean) value : def;
    }
}
