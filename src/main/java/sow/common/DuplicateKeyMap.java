package sow.common;

import java.util.LinkedHashMap;

/** Joins a new value onto an existing one for the same key with "-". */
public class DuplicateKeyMap<K> extends LinkedHashMap {

    public String appendValue(K key, String current) {
        if (containsKey(key)) {
            String old = (String) get(key);
            current = old + "-" + current;
        }
        return (String) super.put(key, current);
    }

    @Override
    public Object put(Object key, Object value) {
        // Every put goes through appendValue, so a repeated key stores "old-new". A non-String
        // value throws ClassCastException.
        return appendValue((K) key, (String) value);
    }

}
