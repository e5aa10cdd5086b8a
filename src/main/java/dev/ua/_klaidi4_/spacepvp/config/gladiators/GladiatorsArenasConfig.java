/*
 * Stores the gladiators lobby and each arena by name, with its corners, centre, spawns and state.
 * An arena also builds and caches the Cuboid spanned by its two corners, which is not written to
 * the file.
 */
package dev.ua._klaidi4_.spacepvp.config.gladiators;

import dev.ua._klaidi4_.spacepvp.enums.ArenaStatus;
import dev.ua._klaidi4_.spacepvp.utils.Cuboid;
import de.exlll.configlib.Comment;
import de.exlll.configlib.Configuration;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.Location;

/**
 * gladiators/arenas.yml, written by /spacepvp gladiators.
 */
@Configuration
public class GladiatorsArenasConfig {
    @Comment("Where eliminated players and, at the end, everyone else go")
    public Location lobby;
    /**
     * A plain HashMap, so arenas are iterated in no fixed order, unlike the ordered maps
     * elsewhere.
     */
    @Comment("Configured gladiators arenas")
    public Map<String, GladiatorArena> arenas = new HashMap<>();

    @Configuration
    public static class GladiatorArena {
        /**
         * Transient, so ConfigLib neither writes nor reads it. In the file the map key carries the
         * name.
         */
        @Comment("Arena name (automatically filled in)")
        public transient String name;
        @Comment("Visual display name (supports colors)")
        public String displayName;
        @Comment("First corner of arena area")
        public Location pos1;
        @Comment("Second corner of arena area")
        public Location pos2;
        @Comment("Center of the shrinking zone")
        public Location center;
        @Comment("One spawn point per player; their count is the player limit")
        public List<Location> spawnPoints = new ArrayList<>();
        @Comment("Schematic file name")
        public String schematic;
        @Comment("Is arena ready for use")
        public boolean confirmed = false;
        @Comment("Current status of the arena")
        public ArenaStatus status = ArenaStatus.READY;
        private transient Cuboid cachedCuboid;

        /**
         * Null when a corner is missing or the corners are not in one loaded world.
         */
        public Cuboid getCuboid() {
            // Builds the cuboid at most once. A null result is not stored, so a later call after
            // both corners are set in one loaded world tries again.
            if (cachedCuboid == null && pos1 != null && pos2 != null && pos1.getWorld() != null
                    && pos1.getWorld().equals(pos2.getWorld())) {
                cachedCuboid = new Cuboid(pos1, pos2);
            }
            return cachedCuboid;
        }

        /**
         * Assigning pos1 or pos2 does not clear the cache. Call this after changing a corner, or
         * getCuboid keeps returning the old area.
         */
        public void resetCache() {
            cachedCuboid = null;
        }
    }
}
