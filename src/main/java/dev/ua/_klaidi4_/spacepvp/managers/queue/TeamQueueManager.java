/*
 * Runs a matchmaking queue for parties, with one queue per team format. joinQueue checks the
 * settings, the format, the party, its size, arena availability and each member. It then builds
 * one shared entry, maps every member id to it, appends it to that format's deque, arms a timeout
 * and tries to pair the two oldest entries. addEntry and removeEntry keep the member map, the
 * per-format deques and the leader-keyed timeout tasks in step. Leaving, timing out or being
 * pruned as invalid stamps a cooldown on every member. A matched pair goes to the team PvP manager
 * and, if the start fails, is requeued unless the config drops it.
 */
package dev.ua._klaidi4_.spacepvp.managers.queue;

import dev.ua._klaidi4_.spacepvp.SpacePvP;
import dev.ua._klaidi4_.spacepvp.config.langs.ENMessages;
import dev.ua._klaidi4_.spacepvp.config.teamarenas.TeamArenaFormats;
import dev.ua._klaidi4_.spacepvp.config.teamarenas.TeamPvPSettings;
import dev.ua._klaidi4_.spacepvp.model.party.Party;
import dev.ua._klaidi4_.spacepvp.model.team.TeamQueueEntry;
import dev.ua._klaidi4_.spacepvp.utils.BroadcastUtils;
import dev.ua._klaidi4_.spacepvp.utils.Colorize;
import dev.ua._klaidi4_.spacepvp.utils.Debug;
import dev.ua._klaidi4_.spacepvp.utils.RandomTeamArena;
import dev.ua._klaidi4_.spacepvp.utils.SoundUtils;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.Collectors;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.scheduler.BukkitTask;

/**
 * Менеджер командной очереди.
 *
 * Каждый участник пати связан с общей записью очереди, поэтому проверки
 * выполняются для всего состава команды.
 */
public class TeamQueueManager {

    private final SpacePvP plugin;
    private final RandomTeamArena randomTeamArena;
    private final Random random = new Random();

    /**
     * Every member id points at the same shared entry, so a lookup by any member finds the whole
     * party.
     */
    private final Map<UUID, TeamQueueEntry> queuedPlayers = new ConcurrentHashMap<>();
    /**
     * Keys are lowercased format names; each deque is first-in first-out, since entries are
     * appended at the tail and matched from the head.
     */
    private final Map<String, Deque<TeamQueueEntry>> queuesByFormat = new ConcurrentHashMap<>();
    /**
     * Keyed by the id stored as the entry's leader, so each entry has at most one pending timeout.
     */
    private final Map<UUID, BukkitTask> timeoutTasks = new ConcurrentHashMap<>();
    /**
     * Holds the time in milliseconds when each player's cooldown started; expired entries are only
     * removed lazily, when isInCooldown reads them.
     */
    private final Map<UUID, Long> cooldownPlayers = new ConcurrentHashMap<>();

    /**
     * Shared across all formats; starting at zero means the first broadcast is never held back by
     * the cooldown.
     */
    private long lastBroadcastTime = 0L;

    public TeamQueueManager(SpacePvP plugin) {
        this.plugin = plugin;
        this.randomTeamArena = new RandomTeamArena(plugin);
    }

    /**
     * Добавляет пати игрока в очередь выбранного командного формата.
     */
    public void joinQueue(Player leader, String formatName) {
        if (leader == null || !leader.isOnline()) {
            return;
        }

        Debug.log("[TeamQueue] Leader " + leader.getName() + " joined queue for format: " + formatName);

        TeamPvPSettings settings = plugin.getConfigManager().getTeamPvPSettings();
        if (!settings.enabled) {
            leader.sendMessage(Colorize.parseHEX(plugin.getConfigManager().getMessages().messages.team_queue_disabled));
            return;
        }

        TeamArenaFormats.TeamFormat format = getFormat(formatName);
        if (format == null) {
            leader.sendMessage(Colorize.parseHEX(plugin.getConfigManager().getMessages().messages.team_queue_invalid_format.replace("{format}", String.valueOf(formatName))));
            return;
        }

        UUID leaderId = leader.getUniqueId();
        Party party = plugin.getPartyManager().getParty(leaderId);
        if (party == null) {
            leader.sendMessage(Colorize.parseHEX(plugin.getConfigManager().getMessages().messages.team_queue_not_in_party));
            return;
        }

        // When this option is off, any member may queue the party, and the entry's leader id is
        // then the caller's id rather than the party leader's.
        if (settings.queue.only_leader_can_join && !party.isLeader(leaderId)) {
            leader.sendMessage(Colorize.parseHEX(plugin.getConfigManager().getMessages().messages.team_queue_only_leader));
            return;
        }

        // A separate set is taken here, so members who join or leave the party afterwards do not
        // change what is checked and queued.
        Set<UUID> members = new HashSet<>(party.getMembers());
        // Example: a format with teamSize 3 and a party of 2 fails here, with required 3 and
        // current 2 filled into the message.
        if (settings.queue.require_exact_party_size && members.size() != format.teamSize) {
            leader.sendMessage(Colorize.parseHEX(plugin.getConfigManager().getMessages().messages.team_queue_wrong_party_size
                    .replace("{format}", formatName)
                    .replace("{required}", String.valueOf(format.teamSize))
                    .replace("{current}", String.valueOf(members.size()))));
            return;
        }

        if (settings.queue.require_available_arena && !randomTeamArena.hasFreeArena(formatName)) {
            leader.sendMessage(Colorize.parseHEX(plugin.getConfigManager().getMessages().messages.team_queue_no_available_arena.replace("{format}", formatName)));
            return;
        }

        // Returns the message for the first member check that fails, or null when every member
        // passes.
        String validationError = validateMembers(members, settings);
        if (validationError != null) {
            leader.sendMessage(Colorize.parseHEX(validationError));
            return;
        }

        // addEntry must run before the timeout is armed, because the timeout task only acts while
        // the leader id is still mapped in queuedPlayers.
        TeamQueueEntry entry = new TeamQueueEntry(leaderId, members, formatName, format.teamSize);
        addEntry(entry);
        setupTimeout(entry, settings);

        sendPartyMessage(entry, plugin.getConfigManager().getMessages().messages.team_queue_joined.replace("{format}", formatName));

        if (settings.queue.broadcast_enabled) {
            broadcastJoin(leader, entry, formatName);
        }

        plugin.onQueueUpdated();
        // The format name is passed as typed; tryMatch lowercases it to find the deque but uses
        // the typed form in the messages.
        tryMatch(formatName);
    }

    /**
     * Удалить пати указанного игрока из командной очереди.
     */
    public void removeFromQueue(UUID playerId) {
        // Logged before the lookup, so it also appears for players who are not queued.
        Debug.log("[TeamQueue] Leader " + playerId + " removed from queue");

        // Any member id finds the entry, so a single member leaving removes the whole party and
        // puts every member on cooldown.
        TeamQueueEntry entry = queuedPlayers.get(playerId);
        if (entry == null) {
            return;
        }

        removeEntry(entry, true);
        sendPartyMessage(entry, plugin.getConfigManager().getMessages().messages.team_queue_left);
        plugin.onQueueUpdated();
    }

    /**
     * Проверяет, участвует ли игрок в командной очереди как участник или лидер.
     */
    public boolean isInQueue(UUID playerId) {
        return queuedPlayers.containsKey(playerId);
    }

    /**
     * Проверяет cooldown для конкретного игрока.
     */
    public boolean isInCooldown(UUID playerId) {
        Long startedAt = cooldownPlayers.get(playerId);
        if (startedAt == null) {
            return false;
        }

        int cooldownSeconds = plugin.getConfigManager().getTeamPvPSettings().queue.cooldown_seconds;
        // Example: with cooldown_seconds 10 and a start 4 s ago, 4000 < 10000, so the player is
        // still cooling down. At 10 s or more the stamp is dropped. A setting of 0 ends every
        // cooldown on its first check.
        if (System.currentTimeMillis() - startedAt >= cooldownSeconds * 1000L) {
            cooldownPlayers.remove(playerId);
            return false;
        }

        return true;
    }

    public TeamQueueEntry getQueueEntry(UUID playerId) {
        return queuedPlayers.get(playerId);
    }

    /**
     * Returns a new list; entries keep first-in first-out order within a format, while the order
     * of formats follows the concurrent map's iteration.
     */
    public List<TeamQueueEntry> getQueuedEntries() {
        List<TeamQueueEntry> result = new ArrayList<>();
        for (Deque<TeamQueueEntry> queue : queuesByFormat.values()) {
            result.addAll(queue);
        }
        return result;
    }

    /**
     * Returns a copy of the key set, so callers cannot change the queue through it.
     */
    public Set<UUID> getPlayersInQueue() {
        return new HashSet<>(queuedPlayers.keySet());
    }

    public int getQueuedPartyCount() {
        int count = 0;
        for (Deque<TeamQueueEntry> queue : queuesByFormat.values()) {
            count += queue.size();
        }
        return count;
    }

    public int getQueuedPartyCount(String formatName) {
        if (formatName == null) {
            return 0;
        }

        // Lowercased to match the keys addEntry creates.
        Deque<TeamQueueEntry> queue = queuesByFormat.get(formatName.toLowerCase());
        return queue != null ? queue.size() : 0;
    }

    /**
     * Закрывает все таймеры и очищает очереди.
     */
    public void cleanup() {
        // Pending timeouts are cancelled before the maps are cleared, so none can fire against the
        // emptied state afterwards.
        for (BukkitTask task : timeoutTasks.values()) {
            task.cancel();
        }
        timeoutTasks.clear();
        queuedPlayers.clear();
        queuesByFormat.clear();
        cooldownPlayers.clear();
    }

    private void tryMatch(String formatName) {
        if (formatName == null) {
            return;
        }

        String key = formatName.toLowerCase();
        Deque<TeamQueueEntry> queue = queuesByFormat.get(key);
        if (queue == null) {
            return;
        }

        // Stale entries are pruned first, so the size check below only counts parties that can
        // still play.
        removeInvalidEntries(queue);
        if (queue.size() < 2) {
            return;
        }

        // The two oldest entries are paired; each call makes at most one match.
        TeamQueueEntry team1 = queue.pollFirst();
        TeamQueueEntry team2 = queue.pollFirst();
        if (team1 == null || team2 == null) {
            return;
        }

        // No cooldown on a match. The entries have already been polled, so this mainly clears the
        // member mappings, cancels the timeouts and drops the deque if it is now empty.
        removeEntry(team1, false);
        removeEntry(team2, false);

        playMatchFoundSound(team1);
        playMatchFoundSound(team2);

        sendPartyMessage(team1, plugin.getConfigManager().getMessages().messages.team_queue_match_found.replace("{format}", formatName));
        sendPartyMessage(team2, plugin.getConfigManager().getMessages().messages.team_queue_match_found.replace("{format}", formatName));

        // Returns whether the fight started.
        boolean started = plugin.getTeamPvPManager().startFight(team1, team2, formatName);
        if (!started) {
            sendPartyMessage(team1, plugin.getConfigManager().getMessages().messages.team_fight_start_failed);
            sendPartyMessage(team2, plugin.getConfigManager().getMessages().messages.team_fight_start_failed);

            // Requeued entries go to the tail and get a fresh full timeout, so they lose their old
            // place. When the option is on, they are dropped without a cooldown.
            if (!plugin.getConfigManager().getTeamPvPSettings().matchmaking.remove_from_queue_on_start_fail) {
                addEntry(team1);
                addEntry(team2);
                setupTimeout(team1, plugin.getConfigManager().getTeamPvPSettings());
                setupTimeout(team2, plugin.getConfigManager().getTeamPvPSettings());
            }
        }

        plugin.onQueueUpdated();
    }

    private void addEntry(TeamQueueEntry entry) {
        for (UUID memberId : entry.getMembers()) {
            queuedPlayers.put(memberId, entry);
        }
        // Creates the format's deque on first use and appends at the tail.
        queuesByFormat.computeIfAbsent(entry.getFormatName().toLowerCase(), key -> new ArrayDeque<>()).addLast(entry);
    }

    /**
     * applyCooldown is true for leaving, timing out and pruning, and false for a match.
     */
    private void removeEntry(TeamQueueEntry entry, boolean applyCooldown) {
        for (UUID memberId : entry.getMembers()) {
            queuedPlayers.remove(memberId);
            if (applyCooldown && plugin.getConfigManager().getTeamPvPSettings().queue.cooldown_enabled) {
                cooldownPlayers.put(memberId, System.currentTimeMillis());
            }
        }

        Deque<TeamQueueEntry> queue = queuesByFormat.get(entry.getFormatName().toLowerCase());
        if (queue != null) {
            // Matches on the leader id rather than object identity, so any entry with the same
            // leader in this format is removed.
            queue.removeIf(q -> q.getLeaderId().equals(entry.getLeaderId()));
            // Empty deques are removed, so counts and tryMatch see no queue for the format.
            if (queue.isEmpty()) {
                queuesByFormat.remove(entry.getFormatName().toLowerCase());
            }
        }

        // The timeout is looked up by the leader id, the same key setupTimeout used.
        BukkitTask task = timeoutTasks.remove(entry.getLeaderId());
        if (task != null) {
            task.cancel();
        }
    }

    private void setupTimeout(TeamQueueEntry entry, TeamPvPSettings settings) {
        // A disabled timeout or a non-positive number of seconds leaves the entry queued until it
        // is matched, leaves or is pruned.
        if (!settings.queue.timeout_enabled || settings.queue.timeout_seconds <= 0) {
            return;
        }

        // An earlier task for the same leader, as on a requeue after a failed start, is cancelled
        // so that only one can fire.
        BukkitTask oldTask = timeoutTasks.remove(entry.getLeaderId());
        if (oldTask != null) {
            oldTask.cancel();
        }

        BukkitTask task = Bukkit.getScheduler().runTaskLater(plugin, () -> {
            // The task returns without acting if the leader is no longer mapped because the party
            // was already removed.
            if (!queuedPlayers.containsKey(entry.getLeaderId())) {
                return;
            }

            removeEntry(entry, true);
            sendPartyMessage(entry, plugin.getConfigManager().getMessages().messages.queue_timeout);
            plugin.onQueueUpdated();
        }, settings.queue.timeout_seconds * 20L);

        timeoutTasks.put(entry.getLeaderId(), task);
    }

    private void removeInvalidEntries(Deque<TeamQueueEntry> queue) {
        Iterator<TeamQueueEntry> iterator = queue.iterator();
        while (iterator.hasNext()) {
            TeamQueueEntry entry = iterator.next();
            if (!isEntryStillValid(entry)) {
                // The entry is taken out through the iterator first. removeEntry then clears the
                // member mappings and the timeout and applies the cooldown; it drops the deque
                // from the map if it is now empty, and tryMatch then sees fewer than two entries.
                iterator.remove();
                removeEntry(entry, true);
            }
        }
    }

    private boolean isEntryStillValid(TeamQueueEntry entry) {
        TeamPvPSettings settings = plugin.getConfigManager().getTeamPvPSettings();

        // With rechecking on, a single member who is offline or no longer mapped to an entry
        // invalidates the whole party.
        if (settings.matchmaking.recheck_members_before_start) {
            for (UUID memberId : entry.getMembers()) {
                Player player = Bukkit.getPlayer(memberId);
                if (player == null || !player.isOnline()) {
                    return false;
                }

                if (!queuedPlayers.containsKey(memberId)) {
                    return false;
                }
            }
        }

        // If no arena is free, every entry checked in this pass is pruned with a cooldown, not
        // just one.
        if (settings.queue.require_available_arena && !randomTeamArena.hasFreeArena(entry.getFormatName())) {
            return false;
        }

        return true;
    }

    /**
     * Проверяет участников пати перед входом в очередь; возвращает текст ошибки или null.
     */
    private String validateMembers(Set<UUID> members, TeamPvPSettings settings) {
        // The set has no fixed order, so when several members fail, which message is returned is
        // not fixed.
        for (UUID memberId : members) {
            Player member = Bukkit.getPlayer(memberId);
            if (settings.queue.require_all_members_online && (member == null || !member.isOnline())) {
                return plugin.getConfigManager().getMessages().messages.team_queue_all_members_online;
            }

            // Offline members pass only when online members are not required, and they then skip
            // every later check.
            if (member == null) {
                continue;
            }

            // Catches a member who already belongs to any queued entry, including an entry for
            // another format.
            if (isInQueue(memberId)) {
                return plugin.getConfigManager().getMessages().messages.already_in_queue;
            }

            if (isInCooldown(memberId)) {
                return plugin.getConfigManager().getMessages().messages.team_queue_cooldown;
            }

            // When state checking is enabled, the failing member also hears the invalid-state
            // sound before the error is returned.
            if (settings.queue.check_player_state && !Colorize.checkPlayerState(member, plugin.getConfigManager().getSettings().queue_checks)) {
                plugin.getSoundUtils().playInvalidStateSound(member);
                return plugin.getConfigManager().getMessages().messages.invalid_state;
            }

            // The queue checks for the other queue types apply only when block_other_queues is
            // set.
            if (settings.queue.block_other_queues && (plugin.getDefaultQueueManager().isInQueue(memberId)
                    || plugin.getArenaQueueManager().isInQueue(memberId))) {
                return plugin.getConfigManager().getMessages().messages.already_in_queue;
            }

            if (settings.queue.block_fighting_players && (plugin.getDefaultPvPManager().isInFight(memberId)
                    || plugin.getDefaultPvPManager().isInCountdown(memberId)
                    || plugin.getArenaPvPManager().isInFight(memberId)
                    || plugin.getArenaPvPManager().isInCountdown(memberId)
                    || plugin.getCabinsManager().isInCabinFight(memberId))) {
                return plugin.getConfigManager().getMessages().messages.invalid_state;
            }
        }

        return null;
    }

    /**
     * Возвращает командный формат по имени без учёта регистра.
     */
    private TeamArenaFormats.TeamFormat getFormat(String formatName) {
        // Null or empty gives no format, which joinQueue reports as an invalid format.
        if (formatName == null || formatName.isEmpty()) {
            return null;
        }

        // A linear scan that returns the value of the first key equal to the name, ignoring case.
        for (Map.Entry<String, TeamArenaFormats.TeamFormat> entry : plugin.getConfigManager().getTeamArenaFormats().formats.entrySet()) {
            if (entry.getKey().equalsIgnoreCase(formatName)) {
                return entry.getValue();
            }
        }

        return null;
    }

    private void sendPartyMessage(TeamQueueEntry entry, String rawMessage) {
        // A null or empty configured message sends nothing.
        if (rawMessage == null || rawMessage.isEmpty()) {
            return;
        }

        for (UUID memberId : entry.getMembers()) {
            Player member = Bukkit.getPlayer(memberId);
            // Offline members are skipped rather than stopping the loop.
            if (member != null && member.isOnline()) {
                member.sendMessage(Colorize.parseHEX(rawMessage));
            }
        }
    }

    private void playMatchFoundSound(TeamQueueEntry entry) {
        if (!plugin.getConfigManager().getSounds().team_match_found_enabled) {
            return;
        }

        String soundConfig = plugin.getConfigManager().getSounds().team_match_found_sound;
        SoundUtils.ParsedSound parsedSound = plugin.getSoundUtils().parseSoundConfig(soundConfig);
        // A sound string that does not parse means no member hears a sound.
        if (parsedSound == null) {
            return;
        }

        for (UUID memberId : entry.getMembers()) {
            Player member = Bukkit.getPlayer(memberId);
            if (member != null && member.isOnline()) {
                plugin.getSoundUtils().playSound(member, parsedSound.sound, parsedSound.volume);
            }
        }
    }

    private void broadcastJoin(Player leader, TeamQueueEntry entry, String formatName) {
        // Переиспользуем основной cooldown join_queue-броадкаста.
        int cooldown = plugin.getConfigManager().getMessages().join_queue.cooldown;
        // A cooldown of -1 disables the limit. Example: with a cooldown of 30 and a last broadcast
        // 12 s ago, 12000 < 30000, so the broadcast is skipped.
        if (cooldown != -1 && System.currentTimeMillis() - lastBroadcastTime < cooldown * 1000L) {
            return;
        }

        String prefix = "";
        // The prefix stays empty when the hook is absent or disabled, or when it returns null.
        if (plugin.getLuckPermsHook() != null && plugin.getLuckPermsHook().isEnabled()) {
            prefix = plugin.getLuckPermsHook().getPrefix(leader);
            if (prefix == null) {
                prefix = "";
            }
        }

        // Only enabled groups with at least one message can be picked.
        List<ENMessages.MessageGroup> activeGroups = plugin.getConfigManager().getMessages().join_queue.groups_team.values().stream()
                .filter(group -> group.enabled && group.messages != null && !group.messages.isEmpty())
                .collect(Collectors.toList());

        if (activeGroups.isEmpty()) {
            return;
        }

        // One group is picked at random, and every line in it is broadcast.
        ENMessages.MessageGroup selectedGroup = activeGroups.get(random.nextInt(activeGroups.size()));
        for (String message : selectedGroup.messages) {
            // The leader and player placeholders are both filled from the joining player, and size
            // comes from the entry.
            String formatted = message
                    .replace("{prefix}", prefix)
                    .replace("{leader_name}", leader.getName())
                    .replace("{leader_displayname}", leader.getDisplayName())
                    .replace("{player_name}", leader.getName())
                    .replace("{player_displayname}", leader.getDisplayName())
                    .replace("{size}", String.valueOf(entry.size()))
                    .replace("{format}", formatName);

            BroadcastUtils.broadcast(formatted);
        }

        // The time is only recorded when a limit applies, since with -1 it is never read.
        if (cooldown != -1) {
            lastBroadcastTime = System.currentTimeMillis();
        }
    }
}
