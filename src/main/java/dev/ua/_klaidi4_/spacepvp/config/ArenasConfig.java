/*
 * Describes the YAML layout of the duel arenas file: a lobby location plus a map of arenas keyed
 * by name, each holding its corners, spawns, center, schematic and state. ConfigManager loads and
 * saves it through ConfigLib. Each arena lazily builds a Cuboid from its two corners and keeps it
 * until resetCache is called.
 */
package dev.ua._klaidi4_.spacepvp.config;

import dev.ua._klaidi4_.spacepvp.enums.ArenaStatus;
import de.exlll.configlib.Comment;
import de.exlll.configlib.Configuration;
import dev.ua._klaidi4_.spacepvp.utils.Cuboid;

import java.util.HashMap;
import java.util.Map;

import org.bukkit.Location;

@Configuration
public class ArenasConfig {
    @Comment("Lobby PvP arenas")
    public Location arenaLobby;
    @Comment("List of configured PvP arenas")
    public Map<String, Arena> arenas = new HashMap<>();

    @Configuration
    public static class Arena {
        @Comment("Arena name (automatically filled in)")
        public transient String name;
        @Comment("Visual display name (supports colors)")
        public String displayName;
        @Comment("First corner of arena area")
        public Location pos1;
        @Comment("Second corner of arena area")
        public Location pos2;
        @Comment("Player 1 spawn position")
        public Location player1Spawn;
        @Comment("Player 2 spawn position")
        public Location player2Spawn;
        @Comment("Center of arena position")
        public Location center;
        @Comment("Schematic file name")
        public String schematic;
        @Comment("Is arena ready for use")
        public boolean confirmed = false;
        @Comment("Current status of the arena")
        public ArenaStatus status = ArenaStatus.READY;
        /**
         * ConfigLib skips transient fields, so this is never written to YAML. It is rebuilt from
         * pos1 and pos2 on the first getCuboid call after a load or resetCache.
         */
        private transient Cuboid cachedCuboid;
        
        public Arena() {
        }
        
        /**
         * Returns the cached region, or builds one only when both corners exist, have worlds and
         * share the same world. Any failed check returns null without caching, so a later call
         * tries again.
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
         * Call this after changing pos1 or pos2; otherwise getCuboid keeps returning the region
         * built from the old corners.
         */
        public void resetCache() {
            cachedCuboid = null;
        }
    }
}
