// Stand-in for the Bukkit API (host server).
package org.bukkit.configuration.serialization;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.Location;
import org.bukkit.inventory.ItemStack;

/** Classes by alias (the "==" key): built through their static deserialize(Map). */
public class ConfigurationSerialization {
    public static final String SERIALIZED_TYPE_KEY = "==";
    private static final Map<String, Class<? extends ConfigurationSerializable>> ALIASES = new ConcurrentHashMap<>();

    static {
        registerClass(Location.class, "org.bukkit.Location");
        registerClass(ItemStack.class, "ItemStack");
    }

    public static void registerClass(Class<? extends ConfigurationSerializable> clazz, String alias) { ALIASES.put(alias, clazz); }
    public static Class<? extends ConfigurationSerializable> getClassByAlias(String alias) { return ALIASES.get(alias); }

    public static String getAlias(Class<? extends ConfigurationSerializable> clazz) {
        for (Map.Entry<String, Class<? extends ConfigurationSerializable>> e : ALIASES.entrySet()) {
            if (e.getValue() == clazz) return e.getKey();
        }
        return clazz.getName();
    }

    public static ConfigurationSerializable deserializeObject(Map<String, ?> args) {
        Object alias = args.get(SERIALIZED_TYPE_KEY);
        if (alias == null) throw new IllegalArgumentException("Args doesn't contain type key ('" + SERIALIZED_TYPE_KEY + "')");
        Class<? extends ConfigurationSerializable> clazz = getClassByAlias(alias.toString());
        if (clazz == null) {
            try {
                clazz = Class.forName(alias.toString()).asSubclass(ConfigurationSerializable.class);
            } catch (ClassNotFoundException | ClassCastException e) {
                throw new IllegalArgumentException("Specified class does not exist ('" + alias + "')");
            }
        }
        return deserializeObject(args, clazz);
    }

    public static ConfigurationSerializable deserializeObject(Map<String, ?> args, Class<? extends ConfigurationSerializable> clazz) {
        try {
            return (ConfigurationSerializable) clazz.getDeclaredMethod("deserialize", Map.class).invoke(null, args);
        } catch (java.lang.reflect.InvocationTargetException e) {
            throw new IllegalArgumentException("Could not call method '" + clazz.getName() + "' of " + clazz + " for deserialization", e.getCause());
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("Could not deserialize " + clazz, e);
        }
    }
}
