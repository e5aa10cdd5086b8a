package dev.ua._klaidi4_.spacepvp.managers;

import dev.ua._klaidi4_.spacepvp.SpacePvP;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.Bukkit;
import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.entity.Player;

/**
 * Players eliminated from a team fight who watch the rest of it in spectator mode from the arena
 * centre. A player who is still dead respawns there and gets the mode then (TeamPvPListener).
 */
public class TeamSpectatorManager {

    private final SpacePvP plugin;
    private final Map<UUID, Location> spectators = new ConcurrentHashMap<>();

    public TeamSpectatorManager(SpacePvP plugin) {
        this.plugin = plugin;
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

    /**
     * Does nothing for a player who is not a spectator.
     */
    public void removeSpectator(UUID playerId) {
        if (spectators.remove(playerId) == null) return;
        Player player = Bukkit.getPlayer(playerId);
        if (player != null && player.getGameMode() == GameMode.SPECTATOR) player.setGameMode(GameMode.SURVIVAL);
    }
}
