// Stand-in for the Bukkit API (host server).
package org.bukkit.persistence;

import java.util.LinkedHashMap;
import java.util.Map;

import org.bukkit.NamespacedKey;

/** Text values by key (PersistentDataType.STRING, the only type this plugin stores). */
public class PersistentDataContainer {
    private final Map<NamespacedKey, String> values = new LinkedHashMap<>();

    /**
     * The type argument is ignored and the value is cast to String; a null value is stored, and
     * has() then reports false, where the server rejects null.
     */
    public <P, C> void set(NamespacedKey key, PersistentDataType<P, C> type, C value) {
        values.put(key, (String) value);
    }

    public <P, C> boolean has(NamespacedKey key, PersistentDataType<P, C> type) {
        return values.get(key) != null;
    }

    @SuppressWarnings("unchecked")
    public <P, C> C get(NamespacedKey key, PersistentDataType<P, C> type) {
        return (C) values.get(key);
    }

    public boolean isEmpty() { return values.isEmpty(); }

    public PersistentDataContainer copy() {
        PersistentDataContainer c = new PersistentDataContainer();
        c.values.putAll(values);
        return c;
    }

    /** Values as quoted text (as the server's SNBT). */
    public Map<String, Object> serialize() {
        Map<String, Object> m = new LinkedHashMap<>();
        values.forEach((k, v) -> m.put(k.toString(), '"' + v.replace("\\", "\\\\").replace("\"", "\\\"") + '"'));
        return m;
    }

    public void deserialize(Map<String, Object> m) {
        m.forEach((k, raw) -> {
            String v = String.valueOf(raw);
            values.put(NamespacedKey.fromString(k), v.substring(1, v.length() - 1).replace("\\\"", "\"").replace("\\\\", "\\"));
        });
    }
}
