package androidx.work;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for androidx.work's Data (see WorkManager): a work's string input.
 */
public final class Data {
    /**
     * Holds only strings, unlike androidx.work's Data, which also holds booleans, numbers and
     * arrays.
     */
    private final Map<String, String> values;

    private Data(Map<String, String> values) {
        this.values = values;
    }

    public String getString(String key) {
        return values.get(key);
    }

    public static final class Builder {
        private final Map<String, String> values = new HashMap<>();

        public Builder putString(String key, String value) {
            values.put(key, value);
            return this;
        }

        public Data build() {
            return new Data(new HashMap<>(values));
        }
    }
}
