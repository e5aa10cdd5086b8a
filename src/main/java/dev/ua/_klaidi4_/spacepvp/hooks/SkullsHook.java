package dev.ua._klaidi4_.spacepvp.hooks;

import dev.ua._klaidi4_.spacepvp.utils.Debug;

import org.bukkit.plugin.Plugin;

/** Hook for Skulls: reports whether the plugin is present and enabled. */
public class SkullsHook {

    private final boolean isEnabled;

    public SkullsHook(Plugin plugin) {
        Debug.log("[Hook] Initialized " + getClass().getSimpleName());

        Plugin p = plugin.getServer().getPluginManager().getPlugin("Skulls");
        this.isEnabled = p != null && p.isEnabled();
    }

    public boolean isEnabled() {
        return isEnabled;
    }
}
