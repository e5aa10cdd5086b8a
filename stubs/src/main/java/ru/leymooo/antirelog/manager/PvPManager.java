// Stand-in for AntiRelog's PvPManager: records combat tags (30 s) and logs each one.
package ru.leymooo.antirelog.manager;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;

public class PvPManager {

    private static final long TAG_MILLIS = 30_000;

    private final Plugin plugin;
    private final Map<UUID, Long> taggedUntil = new ConcurrentHashMap<>();

    public PvPManager(Plugin plugin) {
        this.plugin = plugin;
    }

    public void playerDamagedByPlayer(Player attacker, Player defender) {
        long until = System.currentTimeMillis() + TAG_MILLIS;
        taggedUntil.put(attacker.getUniqueId(), until);
        taggedUntil.put(defender.getUniqueId(), until);
        plugin.getLogger().info("[AntiRelog] tagged " + attacker.getName() + " and " + defender.getName());
    }

    public boolean isInPvP(Player player) {
        return taggedUntil.getOrDefault(player.getUniqueId(), 0L) > System.currentTimeMillis();
    }
}
