/*
 * Runs one team-versus-team match on a configured arena, from start through the countdown, the
 * fight and the post-match cleanup. start marks the arena busy and builds a private two-team
 * scoreboard. It then either runs a countdown task that is handed beginFight as its callback, or
 * calls beginFight directly; beginFight resets, equips and teleports every online member.
 * handleDeath and handleQuit shrink the alive lists and call checkWinCondition, which calls
 * endFight with 1, 2 or 0 for a draw. endFight records stats and announces the result, then runs a
 * once-per-second task that returns players and regenerates or readies the arena; the isEnded flag
 * makes both end paths return early once one has run.
 */
package dev.ua._klaidi4_.spacepvp.model.process;

import dev.ua._klaidi4_.spacepvp.SpacePvP;
import dev.ua._klaidi4_.spacepvp.config.KitsConfig;
import dev.ua._klaidi4_.spacepvp.config.Settings;
import dev.ua._klaidi4_.spacepvp.config.Sounds;
import dev.ua._klaidi4_.spacepvp.config.langs.ENMessages;
import dev.ua._klaidi4_.spacepvp.config.teamarenas.TeamArenaFormats;
import dev.ua._klaidi4_.spacepvp.config.teamarenas.TeamArenasConfig;
import dev.ua._klaidi4_.spacepvp.config.teamarenas.TeamPvPSettings;
import dev.ua._klaidi4_.spacepvp.enums.TeamArenaStatus;
import dev.ua._klaidi4_.spacepvp.managers.TeamPvPManager;
import dev.ua._klaidi4_.spacepvp.model.team.TeamQueueEntry;
import dev.ua._klaidi4_.spacepvp.tasks.CommonCountdownTask;
import dev.ua._klaidi4_.spacepvp.utils.BroadcastUtils;
import dev.ua._klaidi4_.spacepvp.utils.Colorize;
import dev.ua._klaidi4_.spacepvp.utils.NotificationUtils;
import dev.ua._klaidi4_.spacepvp.utils.PvPUtils;
import dev.ua._klaidi4_.spacepvp.utils.SoundUtils;
import dev.ua._klaidi4_.spacepvp.utils.TimeUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.ThreadLocalRandom;
import java.util.stream.Collectors;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.OfflinePlayer;
import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.scheduler.BukkitRunnable;
import org.bukkit.scheduler.BukkitTask;
import org.bukkit.scoreboard.Scoreboard;
import org.bukkit.scoreboard.Team;
import org.bukkit.util.Vector;

public class TeamFightProcess {
    private final SpacePvP plugin;
    private final TeamPvPManager manager;
    private final TeamArenasConfig.TeamArena arena;
    private final TeamArenaFormats.TeamFormat format;

    /**
     * The queue entries are read again only to look up each side's leader for the victory message
     * and the webhook.
     */
    private final TeamQueueEntry team1Entry;
    private final TeamQueueEntry team2Entry;

    /**
     * Full rosters fixed at construction; they decide spawns, teammates, stats and message
     * recipients, and never shrink when players die or quit.
     */
    private final List<UUID> team1;
    private final List<UUID> team2;
    /**
     * Members still in play: handleDeath and handleQuit remove from both lists, and an empty list
     * means that side has lost.
     */
    private final List<UUID> aliveTeam1;
    private final List<UUID> aliveTeam2;
    /**
     * Players moved to spectating after death; at the end of the match they are switched back to
     * survival mode.
     */
    private final List<UUID> spectators = new ArrayList<>();

    /**
     * Stays null when the countdown is disabled; both end paths cancel it when it is set.
     */
    private CommonCountdownTask countdownTask;
    private Scoreboard matchScoreboard;

    /**
     * Set by endFight or cancelFightDueToDamage; afterwards deaths, quits and the inactivity timer
     * all return early.
     */
    private boolean isEnded = false;
    private boolean inCountdown = false;
    /**
     * Assigned only when the auto-regen timeout is enabled with a positive number of seconds.
     */
    private BukkitTask inactivityTimer;

    private final Random random = new Random();

    /**
     * The member lists are copied into new ArrayLists, so removals from the alive lists leave the
     * rosters and the queue entries' lists untouched.
     */
    public TeamFightProcess(SpacePvP plugin, TeamPvPManager manager, TeamArenasConfig.TeamArena arena, TeamArenaFormats.TeamFormat format, TeamQueueEntry team1Entry, TeamQueueEntry team2Entry) {
        this.plugin = plugin;
        this.manager = manager;
        this.arena = arena;
        this.format = format;
        this.team1Entry = team1Entry;
        this.team2Entry = team2Entry;
        this.team1 = new ArrayList<>(team1Entry.getMembers());
        this.team2 = new ArrayList<>(team2Entry.getMembers());
        this.aliveTeam1 = new ArrayList<>(team1);
        this.aliveTeam2 = new ArrayList<>(team2);
    }

    /**
     * Persists the BUSY status and refreshes the menu before anyone moves. The scoreboard is built
     * here so it already exists when beginFight assigns it. A countdown of 0 seconds, or a
     * disabled one, goes straight to beginFight.
     */
    public void start() {
        arena.status = TeamArenaStatus.BUSY;
        plugin.getConfigManager().saveTeamArenasConfig();
        plugin.updatePvPMenu();

        // Set even when there is no countdown; beginFight clears it at once in that case.
        inCountdown = true;

        setupScoreboard();

        TeamPvPSettings settings = plugin.getConfigManager().getTeamPvPSettings();

        if (settings.countdown.enabled && settings.countdown.seconds > 0) {
            startCountdown(settings.countdown);
        } else {
            beginFight();
        }
    }

    /**
     * Picks a random point in a disc of maxRadius around base, at base's own height. It accepts
     * the point when the feet and head blocks are passable and the block below is solid. It tries
     * at most max(1, attempts) times and falls back to a copy of base; a radius of zero or less
     * returns the copy straight away.
     */
    private Location calculateRandomLocation(Location base, double maxRadius, int attempts) {
        if (maxRadius <= 0) return base.clone();

        ThreadLocalRandom rand = ThreadLocalRandom.current();

        for (int i = 0; i < Math.max(1, attempts); i++) {
            // sqrt keeps the points evenly spread over the disc area
            double r = maxRadius * Math.sqrt(rand.nextDouble());
            // The angle is uniform over a full turn, so no direction around the spawn is favoured.
            double theta = rand.nextDouble() * 2 * Math.PI;

            double x = r * Math.cos(theta);
            double z = r * Math.sin(theta);

            // Y never changes, so only spots level with the spawn can pass the block checks.
            Location candidate = base.clone().add(x, 0, z);

            Block feet = candidate.getBlock();
            Block head = feet.getRelative(0, 1, 0);
            Block below = feet.getRelative(0, -1, 0);

            if (feet.isPassable() && head.isPassable() && below.getType().isSolid()) {
                // Centres the player on the block: x 12.7 gives block 12 and becomes 12.5, while x
                // -3.2 gives block -4 and becomes -3.5.
                candidate.setX(candidate.getBlockX() + 0.5);
                candidate.setZ(candidate.getBlockZ() + 0.5);
                return candidate;
            }
        }
        // Reached when every attempt hit blocked or unsupported ground.
        return base.clone();
    }

    /**
     * A fresh scoreboard per match keeps these two teams apart from other fights and from the main
     * scoreboard.
     */
    private void setupScoreboard() {
        matchScoreboard = Bukkit.getScoreboardManager().getNewScoreboard();
        Team t1 = matchScoreboard.registerNewTeam("Team1");
        Team t2 = matchScoreboard.registerNewTeam("Team2");

        // The colour name is upper-cased and looked up in ChatColor, so "red" becomes RED. A name
        // that does not match, or a null one, throws, and the team keeps its default colour.
        try { t1.setColor(ChatColor.valueOf(format.team1Color.toUpperCase())); } catch (Exception ignored) {}
        try { t2.setColor(ChatColor.valueOf(format.team2Color.toUpperCase())); } catch (Exception ignored) {}

        // Friendly fire comes from the format and is the same for both sides.
        t1.setAllowFriendlyFire(format.friendlyFire);
        t2.setAllowFriendlyFire(format.friendlyFire);
        t1.setOption(Team.Option.NAME_TAG_VISIBILITY, Team.OptionStatus.ALWAYS);
        t2.setOption(Team.Option.NAME_TAG_VISIBILITY, Team.OptionStatus.ALWAYS);

        // Only members online right now are added by name; anyone offline at start gets no team
        // entry.
        for (UUID id : team1) {
            Player p = Bukkit.getPlayer(id);
            if (p != null) t1.addEntry(p.getName());
        }
        for (UUID id : team2) {
            Player p = Bukkit.getPlayer(id);
            if (p != null) t2.addEntry(p.getName());
        }
    }

    /**
     * Only members online when the countdown starts receive it. beginFight is passed as the
     * callback, and the task runs every 20 ticks (one second), starting at once.
     */
    private void startCountdown(TeamPvPSettings.CountdownSettings settings) {
        List<Player> players = new ArrayList<>();
        for (UUID uuid : getAllPlayers()) {
            Player p = Bukkit.getPlayer(uuid);
            if (p != null) players.add(p);
        }

        countdownTask = new CommonCountdownTask(
                players,
                settings.seconds,
                settings.sounds,
                settings.countdown_colors,
                settings.countdown_subtitles,
                settings.display_type,
                settings.boss_bar_color,
                settings.boss_bar_style,
                settings.title_settings.fade_in,
                settings.title_settings.stay,
                settings.title_settings.fade_out,
                this::beginFight,
                null
        );
        countdownTask.runTaskTimer(plugin, 0L, 20L);
    }

    /**
     * The kit and the finish title and sound are resolved once. After that, each online member is
     * saved, reset, equipped, assigned the scoreboard, teleported and notified in that order.
     */
    private void beginFight() {
        inCountdown = false;
        TeamPvPSettings settings = plugin.getConfigManager().getTeamPvPSettings();

        KitsConfig.Kit kit = null;

        // The format's default kit is used when use_format_default_kit is set and one exists;
        // otherwise the fallback kit is used. A name missing from the kits map leaves kit null, so
        // nobody is equipped.
        if (settings.kit.enabled) {
            String kitName = settings.kit.use_format_default_kit && format.defaultKit != null ?
                    format.defaultKit : settings.kit.fallback_kit;
            kit = plugin.getConfigManager().getKitsConfig().kits.get(kitName);
        }

        // The colour entry under key 0 serves as the "go" title; an empty string means no title is
        // sent.
        String finishTitle = settings.countdown.countdown_colors.getOrDefault(0, "");
        SoundUtils.ParsedSound finishSound = plugin.getSoundUtils().parseSoundConfig(settings.countdown.finish_sound);

        for (UUID uuid : getAllPlayers()) {
            Player p = Bukkit.getPlayer(uuid);
            if (p == null) continue;

            Colorize.applyTeleportSettings(p);

            // State is saved before the inventory is cleared and before the teleport, so a later
            // restore returns pre-fight items and position.
            if (settings.inventory.save_and_restore) {
                plugin.getPlayerStateManager().saveState(p, p.getLocation());
            }

            // Clearing depends only on kits being enabled, so it also happens when the kit is
            // missing or unconfirmed.
            if (settings.kit.enabled) {
                p.getInventory().clear();
                p.getInventory().setArmorContents(null);
            }

            p.setHealth(p.getMaxHealth());
            p.setFoodLevel(20);
            p.setFireTicks(0);
            p.getActivePotionEffects().forEach(e -> p.removePotionEffect(e.getType()));
            p.setGameMode(GameMode.SURVIVAL);

            if (kit != null && kit.confirmed) {
                PvPUtils.equipKit(p, kit);
            }

            p.setScoreboard(matchScoreboard);

            // Membership of team1 picks the spawn; every other member uses team2's spawn and faces
            // the opposite side's spawn.
            Location baseSpawn = team1.contains(uuid) ? arena.team1Spawn : arena.team2Spawn;
            Location targetLook = team1.contains(uuid) ? arena.team2Spawn : arena.team1Spawn;

            Location finalLoc = baseSpawn.clone();

            if (settings.gameplay.spread_team_spawn) {
                finalLoc = calculateRandomLocation(baseSpawn, settings.gameplay.spawn_spread_radius, settings.gameplay.spawn_search_attempts);
            }

            // Points the player from the final location toward the enemy spawn. The length-squared
            // check skips vectors shorter than about 0.03 blocks, because a zero vector cannot be
            // normalized; the spawn's own facing is kept then.
            if (settings.gameplay.look_at_enemy_team && targetLook != null) {
                Vector direction = targetLook.toVector().subtract(finalLoc.toVector());
                if (direction.lengthSquared() > 0.001) {
                    finalLoc.setDirection(direction.normalize());
                }
            }

            p.teleport(finalLoc);

            // Effects are applied after the teleport and after the earlier potion purge, so they
            // are not stripped again.
            if (settings.effects.enabled) {
                Colorize.applyEffects(p, true, settings.effects.effects, e -> e.type, e -> e.duration, e -> e.amplifier);
            }

            // Zero no-damage ticks let the first hit land immediately, while the maximum of 20
            // restores the usual one-second hit gap.
            p.setNoDamageTicks(0);
            p.setMaximumNoDamageTicks(20);

            // The arena's display name is used when set; otherwise its internal name is used.
            p.sendMessage(Colorize.parseHEX(plugin.getConfigManager().getMessages().messages.team_fight_started
                    .replace("{format}", format.displayName)
                    .replace("{arena}", arena.displayName != null ? arena.displayName : arena.name)));

            if (!finishTitle.isEmpty()) {
                NotificationUtils.sendTitle(Collections.singletonList(p), finishTitle, "",
                        settings.countdown.title_settings.fade_in, settings.countdown.title_settings.stay, settings.countdown.title_settings.fade_out);
            }
            if (finishSound != null && plugin.getConfigManager().getSounds().team_countdown_finish_enabled) {
                plugin.getSoundUtils().playSound(p, finishSound.sound, finishSound.volume);
            }
        }

        // Called after everyone has been teleported, so the timeout counts from the fight's start,
        // not from the countdown.
        startInactivity();
    }

    /**
     * Does nothing when the timeout is disabled or not positive; otherwise it warns players and
     * schedules a draw.
     */
    private void startInactivity() {
        if (!plugin.getConfigManager().getTeamPvPSettings().arena_regen.auto_regen_timeout_enabled) return;

        int timeoutSeconds = plugin.getConfigManager().getTeamPvPSettings().arena_regen.auto_regen_timeout;
        if (timeoutSeconds <= 0) return;

        String formattedTime = TimeUtils.formatTimeTeamRegen(timeoutSeconds,
                plugin.getConfigManager().getTeamPvPSettings(),
                plugin.getConfigManager().getSettings());

        String initialMessage = plugin.getConfigManager().getMessages().messages.arena_auto_close
                .replace("{time}", formattedTime);

        // Each online member sees the warning on the action bar. The bar is blanked 100 ticks
        // (five seconds) later if they are still online.
        for (UUID uuid : getAllPlayers()) {
            Player p = Bukkit.getPlayer(uuid);

            if (p != null) {
                NotificationUtils.sendActionBar(p, initialMessage);

                Bukkit.getScheduler().runTaskLater(plugin, () -> {
                    if (p.isOnline()) {
                        NotificationUtils.sendActionBar(p, "");
                    }
                }, 100L);
            }
        }

        // ends the fight as a draw once the timeout runs out
        inactivityTimer = Bukkit.getScheduler().runTaskLater(plugin, () -> {
            // The delay is timeoutSeconds × 20 ticks, so 300 seconds gives 6000. The isEnded check
            // makes a timer that fires after the fight ended do nothing.
            if (isEnded) return;
            endFight(0);
        }, timeoutSeconds * 20L);
    }

    /**
     * Clearing the reference makes a second call a no-op.
     */
    private void stopInactivityTimer() {
        if (inactivityTimer != null) {
            inactivityTimer.cancel();
            inactivityTimer = null;
        }
    }

    /**
     * Ignored after the end. The victim is removed from both alive lists, so their side need not
     * be known, and removing an absent UUID changes nothing.
     */
    public void handleDeath(Player victim, Player killer) {
        if (isEnded) return;

        UUID vId = victim.getUniqueId();
        aliveTeam1.remove(vId);
        aliveTeam2.remove(vId);

        TeamPvPSettings settings = plugin.getConfigManager().getTeamPvPSettings();
        // Eliminated players become spectators at the arena centre only when the setting is on;
        // otherwise they are simply out.
        if (settings.gameplay.spectator_on_death) {
            spectators.add(vId);
            plugin.getTeamSpectatorManager().addSpectator(victim, arena.center);
        }

        // The prefix comes from the LuckPerms hook only when it is enabled, and is otherwise
        // blank.
        String elimMsg = plugin.getConfigManager().getMessages().messages.team_fight_player_eliminated
                .replace("{player_name}", victim.getName())
                .replace("{player_displayname}", victim.getDisplayName())
                .replace("{prefix}", plugin.getLuckPermsHook().isEnabled() ? plugin.getLuckPermsHook().getPrefix(victim) : "");

        // Sent to every online member of both rosters, including players already eliminated.
        for (UUID id : getAllPlayers()) {
            Player p = Bukkit.getPlayer(id);
            if (p != null) p.sendMessage(Colorize.parseHEX(elimMsg));
        }

        checkWinCondition();
    }

    /**
     * wasAlive is read before the removals, so the eliminated message is only sent for players who
     * were still fighting. Spectators are dropped from this match and from the spectator manager
     * alike.
     */
    public void handleQuit(UUID uuid) {
        if (isEnded) return;

        boolean wasAlive = aliveTeam1.contains(uuid) || aliveTeam2.contains(uuid);
        aliveTeam1.remove(uuid);
        aliveTeam2.remove(uuid);
        spectators.remove(uuid);
        plugin.getTeamSpectatorManager().removeSpectator(uuid);

        if (wasAlive && plugin.getConfigManager().getTeamPvPSettings().gameplay.auto_kill_on_quit) {
            String playerName = Bukkit.getOfflinePlayer(uuid).getName();
            // getName can return null for an unknown offline player, so a fixed placeholder is
            // used.
            if (playerName == null) playerName = "Unknown";

            OfflinePlayer offlineVictim = Bukkit.getOfflinePlayer(uuid);
            String elimMsg = plugin.getConfigManager().getMessages().messages.team_fight_player_eliminated
                    .replace("{player_name}", playerName)
                    .replace("{player_displayname}", offlineVictim.isOnline() && offlineVictim.getPlayer() != null ?
                            offlineVictim.getPlayer().getDisplayName() : playerName)
                    .replace("{prefix}", plugin.getLuckPermsHook().isEnabled() ? plugin.getLuckPermsHook().getPrefix(offlineVictim) : "");

            for (UUID id : getAllPlayers()) {
                Player p = Bukkit.getPlayer(id);
                if (p != null) p.sendMessage(Colorize.parseHEX(elimMsg));
            }
        }

        // The state is restored only if the server still returns a Player for the UUID.
        if (plugin.getConfigManager().getTeamPvPSettings().inventory.restore_on_quit) {
            Player p = Bukkit.getPlayer(uuid);
            if (p != null) plugin.getPlayerStateManager().restoreState(p, true);
        }

        // A quit can decide the match: in a 2v2 where one team1 member is already dead, the other
        // quitting empties aliveTeam1 and calls endFight(2).
        checkWinCondition();
    }

    /**
     * Both sides empty gives a draw (0); an empty team 1 means team 2 wins, and an empty team 2
     * means team 1 wins. While both sides have someone alive, nothing happens.
     */
    private void checkWinCondition() {
        if (aliveTeam1.isEmpty() && aliveTeam2.isEmpty()) {
            endFight(0);
        } else if (aliveTeam1.isEmpty()) {
            endFight(2);
        } else if (aliveTeam2.isEmpty()) {
            endFight(1);
        }
    }

    /**
     * Aborts without stats, victory messages or a regen countdown. Players go to the lobby at once
     * and the arena returns straight to READY. isEnded is set first so any later death, quit or
     * timer call returns early.
     */
    public void cancelFightDueToDamage(Player damaged) {
        if (isEnded) return;
        isEnded = true;
        if (countdownTask != null) countdownTask.cancelTask();
        stopInactivityTimer();

        String cancelMsg = plugin.getConfigManager().getMessages().messages.fight_cancelled_damage;

        for (UUID id : getAllPlayers()) {
            Player p = Bukkit.getPlayer(id);
            if (p != null) {
                p.sendMessage(Colorize.parseHEX(cancelMsg));
                p.setScoreboard(Bukkit.getScoreboardManager().getMainScoreboard());
                manager.teleportToLobby(p);
                plugin.getTeamSpectatorManager().removeSpectator(id);
            }
        }

        // The manager drops the fight before the arena is marked READY again.
        manager.finishFight(this);
        arena.status = TeamArenaStatus.READY;
        plugin.getConfigManager().saveTeamArenasConfig();
    }

    /**
     * winnerTeam is 1, 2 or 0 for a draw. Winners and losers are the full rosters, so dead and
     * disconnected members count too.
     */
    private void endFight(int winnerTeam) {
        if (isEnded) return;
        isEnded = true;
        if (countdownTask != null) countdownTask.cancelTask();
        stopInactivityTimer();

        // A draw gets empty lists, so no wins or losses are recorded.
        List<UUID> winners = winnerTeam == 1 ? team1 : (winnerTeam == 2 ? team2 : new ArrayList<>());
        List<UUID> losers = winnerTeam == 1 ? team2 : (winnerTeam == 2 ? team1 : new ArrayList<>());

        if (winnerTeam != 0) {
            TeamPvPSettings.GameplaySettings settings = plugin.getConfigManager().getTeamPvPSettings().gameplay;

            // An offline winner skips both the IP and anti-farming checks and still gets the win,
            // because giveStats starts true.
            for (UUID id : winners) {
                Player p = Bukkit.getPlayer(id);
                boolean giveStats = true;

                if (p != null) {
                    // no stats when the winner shares an IP with any loser
                    if (settings.enable_ip_protection) {
                        for (UUID loserId : losers) {
                            Player loser = Bukkit.getPlayer(loserId);
                            // Addresses are compared as host strings; a pair where either side has
                            // no address is skipped.
                            if (loser != null && p.getAddress() != null && loser.getAddress() != null) {
                                if (Objects.equals(p.getAddress().getAddress().getHostAddress(), loser.getAddress().getAddress().getHostAddress())) {
                                    giveStats = false;
                                    break;
                                }
                            }
                        }
                    }

                    // Every winner–loser pair is registered, with no early exit. Stats are refused
                    // only when every pair was refused, so one allowed pair keeps them. An empty
                    // loser list never blocks stats.
                    if (giveStats && settings.anti_farming != null && settings.anti_farming.enabled) {
                        boolean allFarmed = true;
                        for (UUID loserId : losers) {
                            boolean allowed = plugin.getAntiFarmingManager().checkAndRegisterKill(
                                    id, loserId, settings.anti_farming.max_kills, settings.anti_farming.cooldown_seconds);
                            if (allowed) allFarmed = false;
                        }

                        if (allFarmed && !losers.isEmpty()) {
                            giveStats = false;
                            String msg = plugin.getConfigManager().getMessages().messages.stats_farming_detected;
                            if (msg != null && !msg.isEmpty()) {
                                p.sendMessage(Colorize.parseHEX(msg));
                            }
                        }
                    }
                }

                // Points are points_per_kill plus the streak bonus; for example, 10 base plus 5
                // bonus awards 15.
                if (giveStats) {
                    plugin.getDatabase().addTeamWin(id);

                    Settings.PointsSettings pointsConfig = plugin.getConfigManager().getSettings().pointsSettings;
                    if (pointsConfig.enable_points_system && pointsConfig.enable_team_points) {
                        int basePoints = pointsConfig.points_per_kill;
                        int streakBonus = Colorize.calculateStreakBonus(id);
                        int totalPoints = basePoints + streakBonus;

                        plugin.getPointsManager().addPoints(id, totalPoints);

                        // Only online winners are told; the bonus text is appended when the bonus
                        // is positive.
                        if (p != null && p.isOnline()) {
                            String msg = plugin.getConfigManager().getMessages().messages.points_earned
                                    .replace("{points}", String.valueOf(totalPoints))
                                    .replace("{total}", String.valueOf(plugin.getPointsManager().getPoints(id)));

                            if (streakBonus > 0) {
                                String bonusMsg = plugin.getConfigManager().getMessages().messages.points_streak_bonus.replace("{bonus}", String.valueOf(streakBonus));
                                msg += " " + Colorize.parseHEX(bonusMsg);
                            }
                            p.sendMessage(Colorize.parseHEX(msg));
                        }
                    }
                }
            }
            // Every loser on the roster gets a loss, regardless of the checks applied to winners.
            for (UUID id : losers) {
                plugin.getDatabase().addTeamLoss(id);
            }
        }

        // Victory messages need a decisive result, two non-empty rosters and the setting on.
        if (winnerTeam != 0 && !winners.isEmpty() && !losers.isEmpty() &&
                plugin.getConfigManager().getTeamPvPSettings().gameplay.enable_victory_messages) {

            String winNames = winners.stream().map(id -> Bukkit.getOfflinePlayer(id).getName()).collect(Collectors.joining(", "));
            String loseNames = losers.stream().map(id -> Bukkit.getOfflinePlayer(id).getName()).collect(Collectors.joining(", "));

            String winLeader = Bukkit.getOfflinePlayer(winnerTeam == 1 ? team1Entry.getLeaderId() : team2Entry.getLeaderId()).getName();
            String loseLeader = Bukkit.getOfflinePlayer(winnerTeam == 1 ? team2Entry.getLeaderId() : team1Entry.getLeaderId()).getName();

            // Only enabled groups with at least one line qualify; one is chosen uniformly at
            // random.
            List<Map.Entry<String, ENMessages.MessageGroup>> activeGroups = plugin.getConfigManager().getMessages()
                    .victory_messages.groups_teampvp.entrySet().stream()
                    .filter(entry -> entry.getValue().enabled && entry.getValue().messages != null && !entry.getValue().messages.isEmpty())
                    .collect(Collectors.toList());

            if (!activeGroups.isEmpty()) {
                ENMessages.MessageGroup selectedGroup = activeGroups.get(random.nextInt(activeGroups.size())).getValue();
                StringBuilder fullMsg = new StringBuilder();

                // Each line is broadcast on its own and also gathered, one per line, for the
                // webhook.
                for (String rawLine : selectedGroup.messages) {
                    String formattedLine = rawLine
                            .replace("{winning_team_members}", winNames)
                            .replace("{losing_team_members}", loseNames)
                            .replace("{winning_team_leader}", winLeader != null ? winLeader : "Unknown")
                            .replace("{losing_team_leader}", loseLeader != null ? loseLeader : "Unknown")
                            .replace("{format}", format.displayName);

                    BroadcastUtils.broadcast(formattedLine);
                    fullMsg.append(formattedLine).append("\n");
                }

                UUID winLeaderId = winnerTeam == 1 ? team1Entry.getLeaderId() : team2Entry.getLeaderId();
                UUID loseLeaderId = winnerTeam == 1 ? team2Entry.getLeaderId() : team1Entry.getLeaderId();

                // trim drops the newline left after the last line.
                plugin.getWebhookManager().sendTeamVictoryWebhook(winLeaderId, winners, loseLeaderId, losers, "teampvp", fullMsg.toString().trim());
            }
        }

        // OPENING marks the arena as unavailable while players wait and while it regenerates.
        arena.status = TeamArenaStatus.OPENING;
        plugin.getConfigManager().saveTeamArenasConfig();

        // The countdown runs once per second from delay down to 0. With delay 3 it shows 3, 2 and
        // 1, then finishes on the fourth run, 60 ticks after starting; a delay of 0 or less
        // finishes on the first run.
        int delay = plugin.getConfigManager().getTeamPvPSettings().arena_regen.regen_teleport_delay;
        Sounds.ArenaRegenCountdown soundConfig = plugin.getConfigManager().getSounds().arena_regen_countdown;

        new BukkitRunnable() {
            int count = delay;
            @Override
            public void run() {
                // The online list is rebuilt on each run, so players who left during the countdown
                // are skipped.
                List<Player> players = new ArrayList<>();
                for (UUID id : getAllPlayers()) {
                    Player p = Bukkit.getPlayer(id);
                    if (p != null && p.isOnline()) players.add(p);
                }

                if (count <= 0) {
                    for (Player p : players) {
                        if (soundConfig.enabled && soundConfig.finish_sound != null && !soundConfig.finish_sound.isEmpty()) {
                            NotificationUtils.playSound(p, soundConfig.finish_sound);
                        }

                        p.setScoreboard(Bukkit.getScoreboardManager().getMainScoreboard());
                        // Only players in spectators are switched back to survival; everyone else
                        // keeps their current mode.
                        if (spectators.contains(p.getUniqueId())) {
                            p.setGameMode(GameMode.SURVIVAL);
                        }

                        if (plugin.getConfigManager().getTeamPvPSettings().gameplay.teleport_to_lobby_after_fight) {
                            manager.teleportToLobby(p);
                        }
                    }
                    // The manager drops the fight before the regen starts. With regen on, READY is
                    // set only in the regen callback, so the arena stays OPENING until
                    // regeneration finishes.
                    manager.finishFight(TeamFightProcess.this);

                    if (plugin.getConfigManager().getTeamPvPSettings().arena_regen.enabled) {
                        plugin.getArenaRegenManager().regenerate(arena.schematic, arena.getCuboid(), arena.pos1, arena.pos2, () -> {
                            arena.status = TeamArenaStatus.READY;
                            plugin.getConfigManager().saveTeamArenasConfig();
                        });
                    } else {
                        arena.status = TeamArenaStatus.READY;
                        plugin.getConfigManager().saveTeamArenasConfig();
                    }
                    // Stops the repeating task after the single finishing run.
                    cancel();
                } else {
                    // The same message goes to everyone each second; a sound plays only when one
                    // is configured for the remaining second count.
                    String msg = plugin.getConfigManager().getMessages().messages.team_arena_regen_countdown.replace("{time}", TimeUtils.formatTimeRegen(count, plugin.getConfigManager().getSettings()));
                    for (Player p : players) {
                        NotificationUtils.sendActionBar(p, msg);
                        if (soundConfig.enabled && soundConfig.sounds.containsKey(count)) {
                            NotificationUtils.playSound(p, soundConfig.sounds.get(count));
                        }
                    }
                    count--;
                }
            }
        }.runTaskTimer(plugin, 0L, 20L);
    }

    /**
     * Builds a new list on each call, team1 first and then team2, including dead, spectating and
     * disconnected members.
     */
    public List<UUID> getAllPlayers() {
        List<UUID> all = new ArrayList<>(team1);
        all.addAll(team2);
        return all;
    }

    public TeamArenasConfig.TeamArena getArena() {
        return arena;
    }

    /**
     * True only when both UUIDs are on the same roster; one member compared with themself also
     * counts.
     */
    public boolean isTeammate(UUID p1, UUID p2) {
        return (team1.contains(p1) && team1.contains(p2)) || (team2.contains(p1) && team2.contains(p2));
    }

    /**
     * True from start until beginFight runs.
     */
    public boolean isInCountdown() {
        return inCountdown;
    }

    /**
     * These getters return the live lists rather than copies, so a caller's changes alter this
     * match.
     */
    public List<UUID> getTeam1() {
        return team1;
    }

    public List<UUID> getTeam2() {
        return team2;
    }

    public List<UUID> getAliveTeam1() {
        return aliveTeam1;
    }

    public List<UUID> getAliveTeam2() {
        return aliveTeam2;
    }

    public boolean isSpectator(UUID uuid) {
        return spectators.contains(uuid);
    }

    /**
     * Adds without checking for duplicates; isSpectator only asks whether the UUID is present.
     */
    public void addSpectator(UUID uuid) {
        spectators.add(uuid);
    }

    /**
     * Lets callers ignore events for a match that has already ended or been cancelled.
     */
    public boolean isEnded() {
        return isEnded;
    }
}
