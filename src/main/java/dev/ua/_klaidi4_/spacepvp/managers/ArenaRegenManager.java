/*
 * Regenerates an arena by asking the WorldEdit hook to paste a saved schematic between two corner
 * locations, then hands control back through a callback. Each failure path (WorldEdit missing,
 * schematic name or corners absent, paste refused) only logs a warning, so the caller cannot tell
 * success from failure. Callers rely on the callback instead, which is scheduled on the main
 * thread one tick later on every path.
 */
package dev.ua._klaidi4_.spacepvp.managers;

import dev.ua._klaidi4_.spacepvp.SpacePvP;
import dev.ua._klaidi4_.spacepvp.hooks.WorldEditHook;
import dev.ua._klaidi4_.spacepvp.utils.Cuboid;
import dev.ua._klaidi4_.spacepvp.utils.Debug;

import org.bukkit.Bukkit;
import org.bukkit.Location;

/** Puts an arena back as it was saved, by pasting its schematic through WorldEdit. */
public class ArenaRegenManager {

    private final SpacePvP plugin;

    public ArenaRegenManager(SpacePvP plugin) {
        this.plugin = plugin;
    }

    /** Pastes schematics/<schematic> at min(pos1, pos2) (failures logged); onComplete always runs next tick. */
    public void regenerate(String schematic, Cuboid area, Location pos1, Location pos2, Runnable onComplete) {
        WorldEditHook worldEdit = plugin.getWorldEditHook();
        if (!worldEdit.isEnabled()) {
            Debug.warn("Arena not regenerated (" + schematic + "): WorldEdit is not available");
        } else if (schematic == null || schematic.isEmpty() || pos1 == null || pos2 == null) {
            Debug.warn("Arena not regenerated: no schematic or corners saved");
        } else if (worldEdit.pasteSchematic(schematic, pos1, pos2)) {
            Debug.log("Arena regenerated from " + schematic);
        } else {
            Debug.warn("Arena not regenerated: schematic " + schematic + " could not be pasted");
        }
        // Scheduled after every branch, so a caller that waits here to mark the arena READY (as
        // GladiatorsManager.releaseArena does) is not left in REGEN just because the paste failed
        // or was skipped.
        Bukkit.getScheduler().runTask(plugin, onComplete);
    }
}
