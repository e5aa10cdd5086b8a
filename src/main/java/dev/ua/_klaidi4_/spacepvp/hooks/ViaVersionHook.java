package dev.ua._klaidi4_.spacepvp.hooks;

import dev.ua._klaidi4_.spacepvp.utils.Debug;

import org.bukkit.plugin.Plugin;

/** Hook for ViaVersion: reports whether the plugin is present and enabled. */
public class ViaVersionHook {

    private final boolean isEnabled;

    public ViaVersionHook(Plugin plugin) {
        Debug.log("[Hook] Initialized " + getClass().getSimpleName());

        Plugin p = plugin.getServer().getPluginManager().getPlugin("ViaVersion");
        this.isEnabled = p != null && p.isEnabled();
    }

    public boolean isEnabled() {
        return isEnabled;
    }
}
