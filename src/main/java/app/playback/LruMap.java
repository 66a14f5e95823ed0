/*
 * A LinkedHashMap of String keys to TimestampedJson values, capped at 120 entries. A lookup or
 * removal given a key or value of another type returns false, null or the supplied default without
 * touching the map. The eldest entry is the least recently inserted or the least recently used
 * one, depending on the accessOrder flag passed to the constructor.
 */
package app.playback;

import java.util.LinkedHashMap;
import java.util.Map;

public final class LruMap extends LinkedHashMap {

    @Override
    public final boolean containsKey(Object key) {
        if (!(key instanceof String)) {
            return false;
        }
        String key2 = (String) key;
        return super.containsKey(key2);
    }

    @Override
    public final boolean containsValue(Object value) {
        if (!(value instanceof TimestampedJson)) {
            return false;
        }
        TimestampedJson value2 = (TimestampedJson) value;
        return super.containsValue(value2);
    }

    @Override
    public final Object get(Object key) {
        if (!(key instanceof String)) {
            return null;
        }
        String key2 = (String) key;
        return (TimestampedJson) super.get(key2);
    }

    @Override
    public final Object getOrDefault(Object key, Object defaultValue) {
        if (!(key instanceof String)) {
            return defaultValue;
        }
        String key2 = (String) key;
        // When the key is a String, the default must be null or a TimestampedJson; any other value
        // fails this cast with ClassCastException.
        return (TimestampedJson) super.getOrDefault(key2, (TimestampedJson) defaultValue);
    }

    @Override
    public final Object remove(Object key) {
        if (!(key instanceof String)) {
            return null;
        }
        String key2 = (String) key;
        return (TimestampedJson) super.remove(key2);
    }

    /**
     * LinkedHashMap calls this after each insertion. Returning true once size exceeds 120 drops
     * the eldest entry, so the 121st put evicts one and the map stays at 120.
     */
    @Override
    public final boolean removeEldestEntry(Map.Entry eldest) {
        return super.size() > 120;
    }

    @Override
    public final boolean remove(Object key, Object value) {
        if (!(key instanceof String)) {
            return false;
        }
        String key2 = (String) key;
        if (!(value instanceof TimestampedJson)) {
            return false;
        }
        TimestampedJson value2 = (TimestampedJson) value;
        return super.remove(key2, value2);
    }

    public LruMap(int initialCapacity, float loadFactor, boolean accessOrder) {
        super(initialCapacity, loadFactor, accessOrder);
    }
}
