package dev.ua._klaidi4_.spacepvp.hooks;

import dev.ua._klaidi4_.spacepvp.utils.Debug;

import me.clip.placeholderapi.PlaceholderAPI;

import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;

/** Hook for PlaceholderAPI: fills other plugins' placeholders into action texts. */
public class PlaceholderAPIHook {

    private boolean isEnabled;

    public PlaceholderAPIHook(Plugin plugin) {
        Debug.log("[Hook] Initialized " + getClass().getSimpleName());

        Plugin p = plugin.getServer().getPluginManager().getPlugin("PlaceholderAPI");
        this.isEnabled = p != null && p.isEnabled();
    }

    public boolean isEnabled() {
        return isEnabled;
    }

    /** The text with its placeholders filled; unchanged when PlaceholderAPI is absent. */
    public String setPlaceholders(Player player, String text) {
        if (!isEnabled || text == null) {
            return text;
        }
        return PlaceholderAPI.setPlaceholders(player, text);
    }

    /** Called on disable; no expansion is registered, so this only stops further lookups. */
    public void unregister() {
        isEnabled = false;
    }
}
