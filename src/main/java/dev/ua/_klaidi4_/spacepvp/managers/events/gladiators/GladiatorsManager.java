/*
 * Runs the gladiators event in two phases. start picks a free arena and opens registration, and a
 * delayed task then calls beginFight, which teleports participants to spawn points and starts the
 * shrinking zone. Deaths and quits shrink the alive list until checkEnd names a winner, pays
 * points and reward actions, and releases the arena. registrationOpen and running gate each entry
 * point, and the arena is re-resolved from config by arenaName each time. SchedulerManager can
 * call start(null) on its own timetable, and ZoneManager pulls the living players through
 * alivePlayers.
 */
package dev.ua._klaidi4_.spacepvp.managers.events.gladiators;

import dev.ua._klaidi4_.spacepvp.SpacePvP;
import dev.ua._klaidi4_.spacepvp.config.Settings;
import dev.ua._klaidi4_.spacepvp.config.gladiators.GladiatorsArenasConfig.GladiatorArena;
import dev.ua._klaidi4_.spacepvp.config.gladiators.GladiatorsRewards;
import dev.ua._klaidi4_.spacepvp.config.gladiators.GladiatorsSettings;
import dev.ua._klaidi4_.spacepvp.config.langs.ENMessages;
import dev.ua._klaidi4_.spacepvp.enums.ArenaStatus;
import dev.ua._klaidi4_.spacepvp.enums.GameModeType;
import dev.ua._klaidi4_.spacepvp.managers.events.SchedulerManager;
import dev.ua._klaidi4_.spacepvp.managers.events.ZoneManager;
import dev.ua._klaidi4_.spacepvp.utils.ActionUtils;
import dev.ua._klaidi4_.spacepvp.utils.BroadcastUtils;
import dev.ua._klaidi4_.spacepvp.utils.Colorize;
import dev.ua._klaidi4_.spacepvp.utils.Debug;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.scheduler.BukkitTask;

/** Gladiators: registration, then a free-for-all in a shrinking zone; the constructor starts nothing (built twice). */
public class GladiatorsManager {
    /** Key into the points settings' events and the messages' event_names. */
    public static final String EVENT_NAME = "gladiators";

    private final SpacePvP plugin;
    private final ZoneManager zoneManager;
    private final SchedulerManager schedulerManager;

    // Polled by the scheduler's async timer.
    private volatile boolean registrationOpen;
    private volatile boolean running;
    /**
     * The arena is held by name and looked up through arena(), so a config reload between phases
     * is picked up.
     */
    private String arenaName;
    private BukkitTask registrationTask;
    /**
     * Registered players in join order; the index also picks each player's spawn point in
     * beginFight.
     */
    private final List<UUID> participants = new ArrayList<>();
    private final List<UUID> alive = new ArrayList<>();
    /**
     * Finishing place per player: an eliminated player gets the number still alive plus one at
     * elimination, and the winner gets 1.
     */
    private final Map<UUID, Integer> ranks = new HashMap<>();
    /** Eliminated players who go to the lobby when they respawn. */
    private final Set<UUID> pendingLobby = new HashSet<>();

    public GladiatorsManager(SpacePvP plugin) {
        this.plugin = plugin;
        this.zoneManager = new ZoneManager(plugin);
        this.schedulerManager = new SchedulerManager(plugin);
    }

    /** (Re)starts the automatic start times of gladiators/config.yml. */
    public void startScheduler() {
        GladiatorsSettings.Schedule s = settings().schedule;
        // The check interval is raised to at least 1; the scheduler is given isActive and a start
        // with a null sender, and start itself refuses while an event is active.
        schedulerManager.start(new SchedulerManager.SchedulerConfig()
                        .setEnabled(s.enabled)
                        .setTimezone(s.timezone)
                        .setCheckInterval(Math.max(1, s.check_interval))
                        .setDaily(s.enable_daily, s.daily)
                        .setWeekly(s.enable_weekly, s.weekly)
                        .setMonthly(s.enable_monthly, s.monthly),
                this::isActive, () -> start(null));
    }

    public void reload() {
        startScheduler();
    }

    public boolean isActive() {
        return registrationOpen || running;
    }

    /** Picks a free arena and opens registration. sender is null for a scheduled start. */
    public boolean start(CommandSender sender) {
        ENMessages.Gladiators m = msgs();
        if (isActive()) {
            send(sender, m.already_running);
            return false;
        }
        int min = minPlayers();
        GladiatorArena arena = plugin.getRandomGladiatorsArena().pickArena(min);
        if (arena == null) {
            String text = m.no_free_arena.replace("{min}", String.valueOf(min));
            if (sender != null) send(sender, text);
            else Debug.warn("[Gladiators] Scheduled start skipped: " + Colorize.cleanColorCodes(Colorize.parseHEX(text)));
            return false;
        }
        // Cleared before the new event, so participants, alive players and ranks from an earlier
        // event cannot carry over.
        reset();
        arenaName = arena.name;
        registrationOpen = true;
        int seconds = Math.max(1, settings().registration_seconds);
        for (String line : m.registration_open) {
            BroadcastUtils.broadcast(line.replace("{arena}", displayName(arena))
                    .replace("{seconds}", String.valueOf(seconds))
                    .replace("{max}", String.valueOf(arena.spawnPoints.size())));
        }
        // Registration length is at least 1 second and is converted to ticks at 20 per second: 60
        // seconds schedules beginFight 1,200 ticks later.
        registrationTask = Bukkit.getScheduler().runTaskLater(plugin, this::beginFight, seconds * 20L);
        plugin.updatePvPMenu();
        return true;
    }

    /** Called from the /pvp menu item. Sends the player the reason when refused. */
    public boolean join(Player player) {
        ENMessages.Gladiators m = msgs();
        UUID id = player.getUniqueId();
        GladiatorArena arena = arena();
        String error = null;
        // The checks run in order and the first failure wins, so a banned player who has already
        // joined hears already_joined.
        if (!registrationOpen || arena == null) error = m.registration_closed;
        else if (participants.contains(id)) error = m.already_joined;
        else if (plugin.getBansManager().isBanned(id, GameModeType.GLADIATORS)) error = m.banned;
        else if (plugin.getTeamQueueManager().isInQueue(id) || plugin.getDefaultQueueManager().isInQueue(id)
                || plugin.getArenaQueueManager().isInQueue(id)) error = messages().already_in_queue;
        else if (plugin.getTeamPvPManager().isInFight(id) || plugin.getDefaultPvPManager().isInFight(id)
                || plugin.getArenaPvPManager().isInFight(id) || plugin.getCabinsManager().isInCabinFight(id)) error = m.in_fight;
        else if (participants.size() >= arena.spawnPoints.size()) error = m.full;
        if (error != null) {
            player.sendMessage(Colorize.parseHEX(error));
            return false;
        }
        // Capacity was checked against the spawn point count, so each participant gets a distinct
        // spawn point by index in beginFight.
        participants.add(id);
        player.sendMessage(Colorize.parseHEX(m.joined.replace("{count}", String.valueOf(participants.size()))
                .replace("{max}", String.valueOf(arena.spawnPoints.size()))));
        return true;
    }

    private void beginFight() {
        registrationTask = null;
        registrationOpen = false;
        plugin.updatePvPMenu();
        // Offline participants are dropped first, so they neither count toward the minimum nor get
        // teleported.
        participants.removeIf(id -> Bukkit.getPlayer(id) == null);
        GladiatorArena arena = arena();
        int min = minPlayers();
        // The arena is null when a reload removed it; a missing arena or too few players resets
        // the event without a fight.
        if (arena == null || participants.size() < min) {
            BroadcastUtils.broadcast(msgs().not_enough_players.replace("{count}", String.valueOf(participants.size()))
                    .replace("{min}", String.valueOf(min)));
            reset();
            return;
        }
        running = true;
        // Marked BUSY and saved to disk before anyone is teleported.
        arena.status = ArenaStatus.BUSY;
        plugin.getConfigManager().saveGladiatorsArenasConfig();
        alive.addAll(participants);
        for (int i = 0; i < participants.size(); i++) {
            // Each participant was online at the removeIf above, and index i maps participant i to
            // spawn point i.
            Player p = Bukkit.getPlayer(participants.get(i));
            p.setHealth(p.getMaxHealth());
            p.setFoodLevel(20);
            p.setFireTicks(0);
            p.teleport(arena.spawnPoints.get(i));
        }
        BroadcastUtils.broadcast(msgs().started.replace("{count}", String.valueOf(alive.size()))
                .replace("{arena}", displayName(arena)));
        GladiatorsSettings.Zone z = settings().zone;
        // The zone is centred on the arena with the configured starting radius and gets
        // alivePlayers as a method reference, so it reads the current living set rather than a
        // copy taken now.
        zoneManager.start(arena.center, z.initial_radius, new ZoneManager.ZoneConfig()
                .setEnabled(z.enabled)
                .setType(z.type)
                .setStartDelaySeconds(z.start_delay_seconds)
                .setShrinkSpeed(z.shrink_speed)
                .setMinRadius(z.min_radius)
                .setDamagePerSecond(z.damage_per_second)
                .setParticlesEnabled(z.particles_enabled)
                .setParticleName(z.particle_name)
                .setParticleHeight(z.particle_height)
                .setParticleDown(z.particle_down)
                .setParticleInterval(z.particle_interval)
                .setStartMessages(z.start_messages)
                .setDamageTitle(z.damage_title)
                .setDamageSubtitle(z.damage_subtitle)
                .setStartSound(z.start_sound)
                .setDamageSound(z.damage_sound)
                .setKnockbackStrength(z.knockback_strength)
                .setKnockbackVertical(z.knockback_vertical), this::alivePlayers);
    }

    /** killer may be null; only a living participant earns kill points and bounties. */
    public void handleDeath(Player victim, Player killer) {
        // Ignored unless the event is running and the victim was still alive, so a repeated death
        // or a non-participant changes nothing.
        if (!running || !alive.remove(victim.getUniqueId())) return;
        // Rank is taken after removal: with 5 alive, the first death leaves 4, so that player
        // ranks 5th.
        ranks.put(victim.getUniqueId(), alive.size() + 1);
        // The lobby is applied when he respawns, through takeRespawnLocation, rather than now.
        pendingLobby.add(victim.getUniqueId());
        // A killer who is already eliminated, or not in the event, earns nothing.
        if (killer != null && alive.contains(killer.getUniqueId())) {
            plugin.getEventPointsManager().giveKillPoints(killer, EVENT_NAME);
            plugin.getBountyManager().handleDeath(victim, killer, GameModeType.GLADIATORS);
        }
        announceElimination(victim.getName());
        checkEnd();
    }

    /** Must run inside the quit event, while the player can still be teleported. */
    public void handleQuit(Player player) {
        UUID id = player.getUniqueId();
        // During registration a quit only withdraws the sign-up.
        if (registrationOpen) {
            participants.remove(id);
            return;
        }
        if (!running || !alive.remove(id)) return;
        ranks.put(id, alive.size() + 1);
        // Teleported at once, while still online, because a quitter never reaches
        // takeRespawnLocation.
        teleportToLobby(player);
        announceElimination(player.getName());
        checkEnd();
    }

    /** The lobby an eliminated player respawns at, once; null when the player is not pending. */
    public Location takeRespawnLocation(UUID id) {
        // Removing the mark means the lobby is returned only for the first respawn after
        // elimination.
        return pendingLobby.remove(id) ? getLobby() : null;
    }

    /** Ends the registration or the fight early; the living players go to the lobby. */
    public boolean stop(CommandSender sender) {
        if (!isActive()) {
            send(sender, msgs().not_running);
            return false;
        }
        // Captured before the flags change: only a fight that has begun has a BUSY arena to
        // release; a stop during registration leaves the arena as it is.
        boolean wasRunning = running;
        cancelRegistration();
        running = false;
        zoneManager.stop();
        BroadcastUtils.broadcast(msgs().stopped);
        // Teleported before reset clears the alive list.
        alivePlayers().forEach(this::teleportToLobby);
        if (wasRunning) releaseArena();
        reset();
        return true;
    }

    /** Called on disable: synchronous, schedules nothing. */
    public void cleanup() {
        // Unlike stop, this also halts the scheduler, so no automatic start follows a disable.
        schedulerManager.stop();
        zoneManager.stop();
        cancelRegistration();
        if (running) {
            alivePlayers().forEach(this::teleportToLobby);
            GladiatorArena arena = arena();
            if (arena != null) {
                // Set straight to READY and saved, skipping the regeneration that releaseArena
                // would schedule.
                arena.status = ArenaStatus.READY;
                plugin.getConfigManager().saveGladiatorsArenasConfig();
            }
        }
        running = false;
        reset();
    }

    /** The gladiators lobby, or the main lobby when none is set; null when neither world exists. */
    public Location getLobby() {
        Location lobby = plugin.getConfigManager().getGladiatorsArenasConfig().lobby;
        // The gladiators lobby is used only when its world is loaded.
        if (lobby != null && lobby.getWorld() != null) return lobby;
        Settings.LobbySettings s = plugin.getConfigManager().getSettings().lobbySettings;
        World world = Bukkit.getWorld(s.world);
        return world == null ? null : new Location(world, s.x, s.y, s.z, s.yaw, s.pitch);
    }

    /** The name of the arena the current event uses, or null. */
    public String getArenaName() {
        return isActive() ? arenaName : null;
    }

    private void checkEnd() {
        // More than one living player means the fight goes on; an empty list leads to the
        // no_winner message.
        if (alive.size() > 1) return;
        running = false;
        zoneManager.stop();
        UUID winnerId = alive.isEmpty() ? null : alive.get(0);
        Player winner = winnerId == null ? null : Bukkit.getPlayer(winnerId);
        // The survivor is ranked 1 even if offline, though offline participants get no rewards
        // below.
        if (winnerId != null) ranks.put(winnerId, 1);
        BroadcastUtils.broadcast(winner != null ? msgs().winner.replace("{player_name}", winner.getName())
                .replace("{player_displayname}", winner.getDisplayName()) : msgs().no_winner);

        GladiatorsRewards rewards = plugin.getConfigManager().getGladiatorsRewards();
        // Each online participant gets participation points, then rank points and that rank's
        // actions where a rank exists, then the participation actions.
        for (UUID id : participants) {
            Player p = Bukkit.getPlayer(id);
            if (p == null) continue;
            plugin.getEventPointsManager().giveParticipationPoints(p, EVENT_NAME);
            Integer rank = ranks.get(id);
            if (rank != null) {
                plugin.getEventPointsManager().giveRankPoints(p, EVENT_NAME, rank);
                // rank_rewards is looked up by place number; a place with no entry gives null,
                // which runActions ignores.
                runActions(p, rewards.rank_rewards.get(rank));
            }
            runActions(p, rewards.participation);
        }
        // The winner is teleported only after the rewards, so the reward actions run while he is
        // still in the arena.
        if (winner != null) teleportToLobby(winner);
        releaseArena();
        reset();
    }

    private void runActions(Player p, List<String> actions) {
        if (actions == null) return;
        List<String> lines = new ArrayList<>();
        // {player} is filled in on a new list before ActionUtils runs it, leaving the config list
        // unchanged.
        for (String line : actions) lines.add(line.replace("{player}", p.getName()));
        ActionUtils.executeActions(plugin, p, lines);
    }

    /** Back to READY, through a regeneration first when the arena has a schematic. */
    private void releaseArena() {
        GladiatorArena arena = arena();
        if (arena == null) return;
        String name = arenaName;
        // With a schematic the arena stays REGEN until the regen callback, which ArenaRegenManager
        // schedules even when the paste fails; without one it is READY at once.
        if (arena.schematic != null && !arena.schematic.isEmpty()) {
            arena.status = ArenaStatus.REGEN;
            plugin.getConfigManager().saveGladiatorsArenasConfig();
            plugin.getArenaRegenManager().regenerate(arena.schematic, arena.getCuboid(), arena.pos1, arena.pos2, () -> {
                // Looked up again: a reload may have replaced the config object meanwhile.
                GladiatorArena current = plugin.getConfigManager().getGladiatorsArenasConfig().arenas.get(name);
                // A null means the arena was removed meanwhile; the config is still saved.
                if (current != null) current.status = ArenaStatus.READY;
                plugin.getConfigManager().saveGladiatorsArenasConfig();
            });
        } else {
            arena.status = ArenaStatus.READY;
            plugin.getConfigManager().saveGladiatorsArenasConfig();
        }
    }

    private void announceElimination(String name) {
        // Sent to every online participant, the eliminated included, not to the whole server.
        BroadcastUtils.broadcast(participants.stream().map(Bukkit::getPlayer).filter(Objects::nonNull).toList(),
                List.of(msgs().eliminated.replace("{player_name}", name).replace("{remaining}", String.valueOf(alive.size()))));
    }

    private void teleportToLobby(Player p) {
        Location lobby = getLobby();
        if (lobby != null) p.teleport(lobby);
    }

    private Collection<Player> alivePlayers() {
        // Offline entries are filtered out, so callers get only players who can be teleported.
        return alive.stream().map(Bukkit::getPlayer).filter(Objects::nonNull).toList();
    }

    private void cancelRegistration() {
        // Cancelling keeps beginFight from firing after a stop or a disable.
        if (registrationTask != null) registrationTask.cancel();
        registrationTask = null;
        if (registrationOpen) {
            // The menu is refreshed only when registration actually closes.
            registrationOpen = false;
            plugin.updatePvPMenu();
        }
    }

    private void reset() {
        arenaName = null;
        participants.clear();
        alive.clear();
        // pendingLobby is kept, so players eliminated before the end still reach the lobby when
        // they respawn afterwards.
        ranks.clear();
    }

    private GladiatorArena arena() {
        return arenaName == null ? null : plugin.getConfigManager().getGladiatorsArenasConfig().arenas.get(arenaName);
    }

    private int minPlayers() {
        // Never below 2: with min_players set to 1 the event still needs 2 players.
        return Math.max(2, settings().min_players);
    }

    private String displayName(GladiatorArena arena) {
        // Falls back to the arena's config key when no display name is set.
        return arena.displayName != null ? arena.displayName : arenaName;
    }

    private void send(CommandSender sender, String text) {
        // A null sender (a scheduled start) gets no message.
        if (sender != null) sender.sendMessage(Colorize.parseHEX(text));
    }

    private GladiatorsSettings settings() {
        return plugin.getConfigManager().getGladiatorsSettings();
    }

    private ENMessages.Messages messages() {
        return plugin.getConfigManager().getMessages().messages;
    }

    private ENMessages.Gladiators msgs() {
        return messages().gladiators;
    }
}
