/*
 * Places and clears cabin doors: for every cabin marked confirmed in the cabins config, loading
 * sets each door's block to its configured material and unloading sets it to air. Door materials
 * are resolved by name with Material.matchMaterial, and a door whose name is unknown or missing is
 * skipped with a warning, without stopping the rest of the cabin. isInCabinFight answers from the
 * fighters set, which GladiatorsManager.join consults before letting a player register.
 */
package dev.ua._klaidi4_.spacepvp.managers;

import dev.ua._klaidi4_.spacepvp.SpacePvP;
import dev.ua._klaidi4_.spacepvp.config.CabinsConfig;
import dev.ua._klaidi4_.spacepvp.utils.Debug;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import org.bukkit.Material;

// Places (load) and removes (unload) the doors of confirmed cabins, synchronously. No cabin fight is ever started.
public class CabinsManager {

    private final SpacePvP plugin;
    private final Set<UUID> fighters = new HashSet<>();

    public CabinsManager(SpacePvP plugin) {
        this.plugin = plugin;
    }

    public void loadCabins() {
        plugin.getConfigManager().getCabinsConfig().cabins.values().stream().filter(c -> c.confirmed).forEach(this::loadCabin);
    }

    public void unloadCabins() {
        plugin.getConfigManager().getCabinsConfig().cabins.values().stream().filter(c -> c.confirmed).forEach(this::unloadCabin);
    }

    public void loadCabin(CabinsConfig.Cabin cabin) {
        for (CabinsConfig.Door door : cabin.doors) {
            // A null name is checked first, before matchMaterial is called; a null and an
            // unrecognised name end in the same warning and skip.
            Material material = door.material == null ? null : Material.matchMaterial(door.material);
            if (material == null) {
                Debug.warn("Unknown door material " + door.material + " (door " + door.number + ")");
                continue;
            }
            setDoor(door, material);
        }
    }

    public void unloadCabin(CabinsConfig.Cabin cabin) {
        // Unloading needs no material lookup, so even doors whose configured name is unknown are
        // cleared to air.
        cabin.doors.forEach(door -> setDoor(door, Material.AIR));
    }

    private void setDoor(CabinsConfig.Door door, Material material) {
        // A door whose world is not loaded has no block to change.
        if (door.location == null || door.location.getWorld() == null) return;
        door.location.getBlock().setType(material);
    }

    public boolean isInCabinFight(UUID playerId) {
        return fighters.contains(playerId);
    }
}
