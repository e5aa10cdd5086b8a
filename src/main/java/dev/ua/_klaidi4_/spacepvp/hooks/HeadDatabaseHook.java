/*
 * Creates a HeadDatabase API handle only when the HeadDatabase plugin is present and enabled at
 * construction. getHead then serves head items by id through that handle. When the plugin is
 * unavailable, or a lookup throws, getHead returns null, so callers must handle a null item.
 */
package dev.ua._klaidi4_.spacepvp.hooks;

import dev.ua._klaidi4_.spacepvp.utils.Debug;

import me.arcaniax.hdb.api.HeadDatabaseAPI;

import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.Plugin;

/**
 * Hook встраивания HeadDatabase.
 */
public class HeadDatabaseHook {

    private final boolean isEnabled;
    private HeadDatabaseAPI api;

    public HeadDatabaseHook(Plugin plugin) {
        Debug.log("[Hook] Initialized " + getClass().getSimpleName());

        Plugin p = plugin.getServer().getPluginManager().getPlugin("HeadDatabase");
        // Presence alone is not enough; a loaded but disabled plugin leaves the hook off.
        if (p != null && p.isEnabled()) {
            this.api = new HeadDatabaseAPI();
            this.isEnabled = true;
        } else {
            this.api = null;
            this.isEnabled = false;
        }
    }

    /**
     * Включён ли hook.
     * @return true если включён
     */
    public boolean isEnabled() {
        return isEnabled;
    }

    public ItemStack getHead(String id) {
        if (!isEnabled || api == null) {
            return null;
        }

        // A failed lookup is logged as a warning naming the id, then reported as null instead of
        // propagating the exception.
        try {
            return api.getItemHead(id);
        } catch (Exception ignored) {
            Debug.warn("Failed to get HeadDatabase head: " + id);
            return null;
        }
    }
}
