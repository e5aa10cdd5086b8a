package dev.ua._klaidi4_.spacepvp.managers;

import dev.ua._klaidi4_.spacepvp.SpacePvP;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.Bukkit;
import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.entity.Player;

/** Eliminated team fighters watching from the arena centre in spectator mode (the dead get it on respawn). */
public class TeamSpectatorManager {

    private final Map<UUID, Location> spectators = new ConcurrentHashMap<>();

    public TeamSpectatorManager(SpacePvP plugin) {
    }

    public void addSpectator(Player player, Location center) {
        Location spot = center != null ? center : player.getLocation();
        spectators.put(player.getUniqueId(), spot);
        if (player.isDead()) return;
        player.setGameMode(GameMode.SPECTATOR);
        player.teleport(spot);
    }

    public boolean isSpectator(UUID playerId) {
        return spectators.containsKey(playerId);
    }

    public Location getSpectatorLocation(UUID playerId) {
        return spectators.get(playerId);
    }

    /** Does nothing for a player who is not a spectator. */
    public void removeSpectator(UUID playerId) {
        if (spectators.remove(playerId) == null) return;
        Player player = Bukkit.getPlayer(playerId);
        if (player != null && player.getGameMode() == GameMode.SPECTATOR) player.setGameMode(GameMode.SURVIVAL);
    }
}
