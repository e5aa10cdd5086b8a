/*
 * Stores team arenas by name, plus a shared lobby location. Each arena holds two corners, a
 * center, two team spawns, its supported formats, a confirmation flag, a schematic and a status.
 * getCuboid builds the region from pos1 and pos2 lazily and caches it. resetCache must be called
 * after a corner changes, or the old region keeps being returned.
 */
package dev.ua._klaidi4_.spacepvp.config.teamarenas;

import dev.ua._klaidi4_.spacepvp.enums.TeamArenaStatus;
import dev.ua._klaidi4_.spacepvp.utils.Cuboid;
import de.exlll.configlib.Comment;
import de.exlll.configlib.Configuration;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.Location;

/**
 * teamarenas/teamarenas.yml, set up with /spacepvp teamarena and saved after every change.
 */
@Configuration
public class TeamArenasConfig {
    @Comment("Team arenas by name")
    public Map<String, TeamArena> arenas = new LinkedHashMap<>();
    @Comment("Where players go after a team fight (/spacepvp teamarena setlobby)")
    public Location teamLobby;

    @Configuration
    public static class TeamArena {
        public transient String name;
        @Comment("Visual display name (supports colors)")
        public String displayName;
        public Location pos1;
        public Location pos2;
        public Location center;
        public Location team1Spawn;
        public Location team2Spawn;
        @Comment("Format names (teamarenas/formats.yml) this arena can host")
        public List<String> supportedFormats = new ArrayList<>();
        public boolean confirmed = false;
        @Comment("Schematic file in schematics/ used to regenerate the arena")
        public String schematic;
        public TeamArenaStatus status = TeamArenaStatus.READY;
        /**
         * Transient so the derived region is never written to YAML and starts null after loading.
         */
        private transient Cuboid cachedCuboid;

        /** Null while a corner is missing or the corners are in different worlds. */
        public Cuboid getCuboid() {
            // The cache is checked first, so once a region is built, later changes to pos1 or pos2
            // have no effect until resetCache clears it.
            if (cachedCuboid != null) return cachedCuboid;
            // A missing corner or world returns null without caching anything, so the next call
            // tries again.
            if (pos1 == null || pos2 == null || pos1.getWorld() == null || pos2.getWorld() == null) return null;
            // Corners in different worlds also return null uncached, so moving one corner into the
            // other's world lets a later call succeed.
            if (!pos1.getWorld().equals(pos2.getWorld())) return null;
            cachedCuboid = new Cuboid(pos1, pos2);
            return cachedCuboid;
        }

        public void resetCache() {
            cachedCuboid = null;
        }
    }
}
