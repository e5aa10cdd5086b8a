// Stand-in for the Bukkit API (host server).
package org.bukkit.configuration.serialization;

import java.util.Map;

import org.bukkit.Location;
import org.bukkit.inventory.ItemStack;

/** The two serializable classes by alias (the "==" key): built through their static deserialize(Map). */
public class ConfigurationSerialization {
    public static final String SERIALIZED_TYPE_KEY = "==";
    /**
     * Bukkit's registry grows through registerClass; in this stub only these two aliases resolve.
     */
    private static final Map<String, Class<? extends ConfigurationSerializable>> ALIASES = Map.of(
            "org.bukkit.Location", Location.class, "ItemStack", ItemStack.class);

    public static String getAlias(Class<? extends ConfigurationSerializable> clazz) {
        return clazz == ItemStack.class ? "ItemStack" : clazz.getName();
    }

    public static ConfigurationSerializable deserializeObject(Map<String, ?> args) {
        Object alias = args.get(SERIALIZED_TYPE_KEY);
        Class<? extends ConfigurationSerializable> clazz = alias == null ? null : ALIASES.get(alias.toString());
        if (clazz == null) throw new IllegalArgumentException("Specified class does not exist ('" + alias + "')");
        try {
            // If the deserialize call fails, Bukkit logs it and returns null; this stub throws
            // IllegalArgumentException instead.
            return (ConfigurationSerializable) clazz.getDeclaredMethod("deserialize", Map.class).invoke(null, args);
        } catch (java.lang.reflect.InvocationTargetException e) {
            throw new IllegalArgumentException("Could not call method '" + clazz.getName() + "' of " + clazz + " for deserialization", e.getCause());
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("Could not deserialize " + clazz, e);
        }
    }
}
