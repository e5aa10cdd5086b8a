/*
 * Describes the YAML layout of the cabins file: a lobby location and a map of cabins keyed by
 * name, each with its area corners, teleport center, door list, confirmation flag and status.
 * ConfigManager loads it with ConfigLib and writes it back through saveCabinsConfig. As with
 * arenas, each cabin lazily turns its two corners into a Cuboid that is kept until resetCache
 * clears it.
 */
package dev.ua._klaidi4_.spacepvp.config;

import dev.ua._klaidi4_.spacepvp.enums.CabinsStatus;
import de.exlll.configlib.Comment;
import de.exlll.configlib.Configuration;
import dev.ua._klaidi4_.spacepvp.utils.Cuboid;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.Location;

@Configuration
public class CabinsConfig {
    public Location cabinsLobby;
    
    @Comment({"List of configured cabins",
            "Each cabin requires two positions (pos1 and pos2) to define its area",
            "and a center location for player teleportation."})
    public Map<String, Cabin> cabins = new HashMap<>();
    
    @Configuration
    public static class Cabin {
        @Comment("Visual display name (supports colors)")
        public String displayName;
        @Comment("First corner position of the cabin area (World coordinates)")
        public Location pos1;
        @Comment("Second corner position of the cabin area (World coordinates)")
        public Location pos2;
        @Comment("Center location where players will be teleported")
        public Location center;
        @Comment({"List of doors in the cabin",
                "Each door has a material type and location"})
        public List<Door> doors = new ArrayList<>();
        @Comment("Whether the cabin configuration is confirmed and ready for use")
        public boolean confirmed = false;
        @Comment({"Current status of the cabin:",
                "READY - Available for players",
                "BUSY - Active fight in progress",
                "OPENING - Waiting for reset"})
        public CabinsStatus status = CabinsStatus.READY;
        /**
         * Kept out of the YAML by transient; it exists only in memory and is empty after each
         * load.
         */
        private transient Cuboid cachedCuboid;
        
        public Cabin() {
        }
        
        /**
         * Runs the same checks as the arena version: both corners set, both worlds present, one
         * shared world. Only a successful build is cached; any failed check returns null so the
         * next call retries.
         */
        public Cuboid getCuboid() {
            if (cachedCuboid != null) {
                return cachedCuboid;
            }
            if (pos1 == null || pos2 == null) {
                return null;
            }
            if (pos1.getWorld() == null || pos2.getWorld() == null) {
                return null;
            }
            if (!pos1.getWorld().equals(pos2.getWorld())) {
                return null;
            }
            cachedCuboid = new Cuboid(pos1, pos2);
            return cachedCuboid;
        }
        
        /**
         * Needed after moving either corner, because the cached region is never rebuilt on its
         * own.
         */
        public void resetCache() {
            cachedCuboid = null;
        }
    }
    
    @Configuration
    public static class Door {
        @Comment("Door number in the sequence")
        public int number;
        @Comment("Material type of the door block (e.g. OAK_DOOR)")
        public String material;
        @Comment("World coordinates of the door location")
        public Location location;
    }
}
