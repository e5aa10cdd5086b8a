// Stand-in for the Bukkit API (host server).
package org.bukkit.persistence;

/** Only STRING here: the container stores text. */
public interface PersistentDataType<P, C> {
    PersistentDataType<String, String> STRING = new PersistentDataType<>() {};
}
