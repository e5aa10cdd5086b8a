package dev.ua._klaidi4_.spacepvp.hooks;

import com.sk89q.worldedit.bukkit.WorldEditPlugin;
import com.sk89q.worldedit.regions.Region;

import dev.ua._klaidi4_.spacepvp.utils.Debug;

import java.io.File;

import org.bukkit.Location;
import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;

// Hook for WorldEdit: players' selections and the arena schematics under <dataFolder>/schematics/.
public class WorldEditHook {

    private final Plugin plugin;
    private final WorldEditPlugin worldEdit;

    public WorldEditHook(Plugin plugin) {
        Debug.log("[Hook] Initialized " + getClass().getSimpleName());

        this.plugin = plugin;
        this.worldEdit = plugin.getServer().getPluginManager().getPlugin("WorldEdit") instanceof WorldEditPlugin we ? we : null;
    }

    public boolean isEnabled() {
        return worldEdit != null;
    }

    // Null when WorldEdit is absent or the selection is incomplete.
    public Region getSelection(Player player) {
        return isEnabled() ? worldEdit.getSelection(player) : null;
    }

    // Saves the blocks between the two corners to schematics/<baseName>.schem; true on success.
    public boolean saveSchematic(Location pos1, Location pos2, String baseName) {
        if (!isEnabled()) {
            return false;
        }
        try {
            worldEdit.saveSchematic(pos1, pos2, schematicFile(baseName + ".schem"));
            return true;
        } catch (Exception e) {
            Debug.warn("Failed to save schematic " + baseName + ": " + e.getMessage());
            return false;
        }
    }

    // Pastes schematics/<fileName> at the lowest corner of pos1 and pos2; false without WorldEdit or a readable file.
    public boolean pasteSchematic(String fileName, Location pos1, Location pos2) {
        if (!isEnabled()) {
            return false;
        }
        File file = schematicFile(fileName);
        if (!file.isFile()) {
            Debug.warn("Schematic not found: " + file.getPath());
            return false;
        }
        try {
            Location min = new Location(pos1.getWorld(), Math.min(pos1.getBlockX(), pos2.getBlockX()),
                Math.min(pos1.getBlockY(), pos2.getBlockY()), Math.min(pos1.getBlockZ(), pos2.getBlockZ()));
            worldEdit.pasteSchematic(file, min);
            return true;
        } catch (Exception e) {
            Debug.warn("Failed to paste schematic " + fileName + ": " + e.getMessage());
            return false;
        }
    }

    private File schematicFile(String fileName) {
        return new File(new File(plugin.getDataFolder(), "schematics"), fileName);
    }
}
