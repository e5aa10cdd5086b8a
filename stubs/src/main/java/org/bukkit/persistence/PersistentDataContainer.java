// Stand-in for the Bukkit API (host server).
package org.bukkit.persistence;

import java.util.LinkedHashMap;
import java.util.Map;

import org.bukkit.NamespacedKey;

/** Tagged values by key (this plugin stores text only); stored in primitive form, read back through the type. */
public class PersistentDataContainer {
    private final Map<NamespacedKey, Object> values = new LinkedHashMap<>();

    public <P, C> void set(NamespacedKey key, PersistentDataType<P, C> type, C value) {
        values.put(key, type.toPrimitive(value, null));
    }

    public <P, C> boolean has(NamespacedKey key, PersistentDataType<P, C> type) {
        return primitive(key, type) != null;
    }

    public <P, C> C get(NamespacedKey key, PersistentDataType<P, C> type) {
        P p = primitive(key, type);
        return p == null ? null : type.fromPrimitive(p, null);
    }

    public boolean isEmpty() { return values.isEmpty(); }

    private <P> P primitive(NamespacedKey key, PersistentDataType<P, ?> type) {
        Object v = values.get(key);
        Class<P> t = type.getPrimitiveType();
        if (v == null) return null;
        if (t.isInstance(v)) return t.cast(v);
        throw new IllegalArgumentException("The found tag instance (" + v.getClass().getSimpleName() + ") cannot store " + t.getSimpleName());
    }

    public PersistentDataContainer copy() {
        PersistentDataContainer c = new PersistentDataContainer();
        c.values.putAll(values);
        return c;
    }

    /** Values as quoted text (as the server's SNBT). */
    public Map<String, Object> serialize() {
        Map<String, Object> m = new LinkedHashMap<>();
        values.forEach((k, v) -> m.put(k.toString(), '"' + ((String) v).replace("\\", "\\\\").replace("\"", "\\\"") + '"'));
        return m;
    }

    public void deserialize(Map<String, Object> m) {
        m.forEach((k, raw) -> {
            String v = String.valueOf(raw);
            values.put(NamespacedKey.fromString(k), v.substring(1, v.length() - 1).replace("\\\"", "\"").replace("\\\\", "\\"));
        });
    }

    @Override public boolean equals(Object o) { return o instanceof PersistentDataContainer c && c.values.equals(values); }
    @Override public int hashCode() { return values.hashCode(); }
}
