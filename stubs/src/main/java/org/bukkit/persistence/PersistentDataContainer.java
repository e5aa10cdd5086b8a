// Stand-in for the Bukkit API (host server).
package org.bukkit.persistence;

import java.util.LinkedHashMap;
import java.util.Map;

import org.bukkit.NamespacedKey;

/** Tagged values by key; stored in primitive form, read back through the type. */
public class PersistentDataContainer {
    private final Map<NamespacedKey, Object> values = new LinkedHashMap<>();

    public <P, C> void set(NamespacedKey key, PersistentDataType<P, C> type, C value) {
        values.put(key, type.toPrimitive(value, null));
    }

    public <P, C> boolean has(NamespacedKey key, PersistentDataType<P, C> type) {
        return primitive(key, type) != null;
    }

    public boolean has(NamespacedKey key) { return values.containsKey(key); }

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
        if (v instanceof Number n) {
            Object c = t == Integer.class ? (Object) n.intValue() : t == Long.class ? (Object) n.longValue() : t == Double.class ? (Object) n.doubleValue()
                    : t == Float.class ? (Object) n.floatValue() : t == Short.class ? (Object) n.shortValue() : t == Byte.class ? (Object) n.byteValue() : null;
            if (c != null) return t.cast(c);
        }
        throw new IllegalArgumentException("The found tag instance (" + v.getClass().getSimpleName() + ") cannot store " + t.getSimpleName());
    }

    public PersistentDataContainer copy() {
        PersistentDataContainer c = new PersistentDataContainer();
        c.values.putAll(values);
        return c;
    }

    /** Values as typed text (as the server's SNBT): "text", 5, 5L, 5.0d, 5b. */
    public Map<String, Object> serialize() {
        Map<String, Object> m = new LinkedHashMap<>();
        values.forEach((k, v) -> m.put(k.toString(), v instanceof String s ? '"' + s.replace("\\", "\\\\").replace("\"", "\\\"") + '"'
                : v + (v instanceof Long ? "L" : v instanceof Double ? "d" : v instanceof Byte ? "b" : "")));
        return m;
    }

    public void deserialize(Map<String, Object> m) {
        m.forEach((k, raw) -> {
            String v = String.valueOf(raw);
            Object value = v.startsWith("\"") ? v.substring(1, v.length() - 1).replace("\\\"", "\"").replace("\\\\", "\\")
                    : v.endsWith("L") ? (Object) Long.parseLong(v.substring(0, v.length() - 1))
                    : v.endsWith("d") ? (Object) Double.parseDouble(v.substring(0, v.length() - 1))
                    : v.endsWith("b") ? (Object) Byte.parseByte(v.substring(0, v.length() - 1)) : (Object) Integer.parseInt(v);
            values.put(NamespacedKey.fromString(k), value);
        });
    }

    @Override public boolean equals(Object o) { return o instanceof PersistentDataContainer c && c.values.equals(values); }
    @Override public int hashCode() { return values.hashCode(); }
}
