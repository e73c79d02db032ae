package com.yahoo.squidb.data;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for squidb's ValuesStorage: column values of a model, by column name.
 */
public class ValuesStorage {
    /**
     * One LinkedHashMap; squidb's ValuesStorage is abstract, backed by a map or ContentValues.
     */
    private final Map<String, Object> values = new LinkedHashMap<>();

    public void put(String key, Object value) {
        values.put(key, value);
    }

    public Set<Map.Entry<String, Object>> valueSet() {
        return values.entrySet();
    }

    Object get(String key) {
        return values.get(key);
    }

    boolean containsKey(String key) {
        return values.containsKey(key);
    }

    void remove(String key) {
        values.remove(key);
    }

    int size() {
        return values.size();
    }

    void putAll(ValuesStorage other) {
        values.putAll(other.values);
    }
}
