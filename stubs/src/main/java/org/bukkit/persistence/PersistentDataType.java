// Stand-in for the Bukkit API (host server).
package org.bukkit.persistence;

public interface PersistentDataType<P, C> {
    PersistentDataType<String, String> STRING = new Primitive<>(String.class);

    Class<P> getPrimitiveType();
    P toPrimitive(C complex, PersistentDataAdapterContext context);
    C fromPrimitive(P primitive, PersistentDataAdapterContext context);

    interface PersistentDataAdapterContext {}

    class Primitive<T> implements PersistentDataType<T, T> {
        private final Class<T> type;

        Primitive(Class<T> type) { this.type = type; }

        public Class<T> getPrimitiveType() { return type; }
        public T toPrimitive(T c, PersistentDataAdapterContext x) { return c; }
        public T fromPrimitive(T p, PersistentDataAdapterContext x) { return p; }
    }
}
