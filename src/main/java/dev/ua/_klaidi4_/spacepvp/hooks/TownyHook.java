package dev.ua._klaidi4_.spacepvp.hooks;

import dev.ua._klaidi4_.spacepvp.utils.Debug;

import org.bukkit.plugin.Plugin;

/** Hook for Towny: reports whether the plugin is present and enabled. */
public class TownyHook {

    private final boolean isEnabled;

    public TownyHook(Plugin plugin) {
        Debug.log("[Hook] Initialized " + getClass().getSimpleName());

        Plugin p = plugin.getServer().getPluginManager().getPlugin("Towny");
        this.isEnabled = p != null && p.isEnabled();
    }

    public boolean isEnabled() {
        return isEnabled;
    }
}
