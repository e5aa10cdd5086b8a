package dev.ua._klaidi4_.spacepvp.hooks;

import dev.ua._klaidi4_.spacepvp.utils.Debug;

import org.bukkit.plugin.Plugin;

/**
 * Hook for a BungeeCord network. The code calls nothing on it: servers share state through Redis
 * (see redis/), so this hook only announces itself.
 */
public class BungeeHook {

    public BungeeHook(Plugin plugin) {
        Debug.log("[Hook] Initialized " + getClass().getSimpleName());
    }
}
