package dev.ua._klaidi4_.spacepvp.managers;

import dev.ua._klaidi4_.spacepvp.SpacePvP;
import dev.ua._klaidi4_.spacepvp.config.Settings;
import dev.ua._klaidi4_.spacepvp.config.teamarenas.TeamArenaFormats.TeamFormat;
import dev.ua._klaidi4_.spacepvp.config.teamarenas.TeamArenasConfig.TeamArena;
import dev.ua._klaidi4_.spacepvp.model.process.TeamFightProcess;
import dev.ua._klaidi4_.spacepvp.model.team.TeamQueueEntry;
import dev.ua._klaidi4_.spacepvp.utils.Debug;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.entity.Player;

/** Starts team fights in free arenas and knows each player's fight, for the listener. */
public class TeamPvPManager {

    private final SpacePvP plugin;
    private final Map<UUID, TeamFightProcess> fights = new ConcurrentHashMap<>();
    private final Map<TeamFightProcess, TeamFormat> formats = new ConcurrentHashMap<>();

    public TeamPvPManager(SpacePvP plugin) {
        this.plugin = plugin;
    }

    /** Entries already left the queue; false when the format is unknown, no arena is free or the start fails. */
    public boolean startFight(TeamQueueEntry team1, TeamQueueEntry team2, String formatName) {
        TeamFormat format = null;
        for (Map.Entry<String, TeamFormat> entry : plugin.getConfigManager().getTeamArenaFormats().formats.entrySet()) {
            if (entry.getKey().equalsIgnoreCase(formatName)) {
                format = entry.getValue();
                break;
            }
        }
        if (format == null) return false;
        TeamArena arena = plugin.getRandomTeamArena().pickArena(formatName);
        if (arena == null) return false;

        TeamFightProcess process = new TeamFightProcess(plugin, this, arena, format, team1, team2);
        formats.put(process, format);
        for (UUID id : process.getAllPlayers()) fights.put(id, process);
        try {
            process.start();
        } catch (RuntimeException e) {
            Debug.severe("Team fight in arena " + arena.name + " failed to start", e);
            release(process);
            return false;
        }
        return true;
    }

    public TeamFightProcess getFight(UUID playerId) {
        return fights.get(playerId);
    }

    public boolean isInFight(UUID playerId) {
        return fights.containsKey(playerId);
    }

    public TeamFormat getFormat(TeamFightProcess process) {
        return formats.get(process);
    }

    /** Releases the fight and its spectators, restores online players' states; arena status is the fight's. */
    public void finishFight(TeamFightProcess process) {
        release(process);
        boolean backToSaved = !plugin.getConfigManager().getTeamPvPSettings().gameplay.teleport_to_lobby_after_fight;
        for (UUID id : process.getAllPlayers()) {
            plugin.getTeamSpectatorManager().removeSpectator(id);
            Player p = Bukkit.getPlayer(id);
            // An offline player keeps his saved state until he joins again (PlayerJoinListener).
            if (p != null && p.isOnline()) plugin.getPlayerStateManager().restoreState(p, backToSaved);
        }
    }

    private void release(TeamFightProcess process) {
        formats.remove(process);
        fights.values().removeIf(f -> f == process);
    }

    /** The team lobby, or null when it is not set. Read afresh, because a reload replaces the config. */
    public Location getTeamLobbyLocation() {
        return plugin.getConfigManager().getTeamArenasConfig().teamLobby;
    }

    /** Sends the player to the team lobby, or to the main lobby when no team lobby is set. */
    public void teleportToLobby(Player p) {
        Location lobby = getTeamLobbyLocation();
        if (lobby == null) {
            Settings.LobbySettings s = plugin.getConfigManager().getSettings().lobbySettings;
            World world = s.world == null ? null : Bukkit.getWorld(s.world);
            if (world == null) return;
            lobby = new Location(world, s.x, s.y, s.z, s.yaw, s.pitch);
        }
        p.teleport(lobby);
    }
}
