package dev.ua._klaidi4_.spacepvp.hooks;

import dev.ua._klaidi4_.spacepvp.utils.Debug;

import org.bukkit.plugin.Plugin;

/** BungeeCord hook: nothing calls it (servers share state through redis/), so it only announces itself. */
public class BungeeHook {

    public BungeeHook(Plugin plugin) {
        Debug.log("[Hook] Initialized " + getClass().getSimpleName());
    }
}
