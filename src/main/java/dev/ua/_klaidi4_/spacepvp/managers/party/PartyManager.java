/*
 * Tracks which online players share a party and which party invites are pending, answering each
 * party command with configured, colorized messages. invitePlayer checks the request and records
 * an invite that expires, keyed first by the target and then by the inviter, and sends the target
 * clickable accept and deny buttons that run the party accept and deny commands.
 * acceptSpecificInvite or denySpecificInvite uses up that invite, and accepting creates the
 * inviter's party on first use. A repeating task started in the constructor purges invites past
 * their expiry, and handlePlayerQuit drops a leaving player's membership and invites. The ignore
 * preference lives in the party settings config and is saved on every change.
 */
package dev.ua._klaidi4_.spacepvp.managers.party;

import dev.ua._klaidi4_.spacepvp.SpacePvP;
import dev.ua._klaidi4_.spacepvp.config.teamarenas.PartySettings;
import dev.ua._klaidi4_.spacepvp.model.party.Party;
import dev.ua._klaidi4_.spacepvp.utils.Colorize;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.md_5.bungee.api.chat.ClickEvent;
import net.md_5.bungee.api.chat.ComponentBuilder;
import net.md_5.bungee.api.chat.HoverEvent;
import net.md_5.bungee.api.chat.TextComponent;
import net.md_5.bungee.api.chat.hover.content.Content;
import net.md_5.bungee.api.chat.hover.content.Text;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

public class PartyManager {

    private final SpacePvP plugin;

    /**
     * Each member's UUID maps to the same Party instance, so adding or removing a member through
     * one entry is visible from every other member's entry.
     */
    private final Map<UUID, Party> playerParties = new ConcurrentHashMap<>();

    /**
     * Maps a target UUID to a map of inviter UUID to the expiry time in epoch milliseconds; a
     * target with no invites left should have no outer entry.
     */
    private final Map<UUID, Map<UUID, Long>> pendingInvites = new ConcurrentHashMap<>();

    public PartyManager(SpacePvP plugin) {
        this.plugin = plugin;
        // Bukkit delays and periods are in server ticks, so the purge first runs after 100 ticks
        // and then every 100 ticks, about five seconds at 20 ticks per second.
        Bukkit.getScheduler().runTaskTimer(plugin, this::cleanupExpiredInvites, 100L, 100L);
    }

    public Party getParty(UUID uuid) {
        return playerParties.get(uuid);
    }

    public boolean isInParty(UUID uuid) {
        return playerParties.containsKey(uuid);
    }

    public boolean isLeader(UUID uuid) {
        Party party = getParty(uuid);
        return party != null && party.isLeader(uuid);
    }

    public List<UUID> getPendingInviteSenders(UUID targetId) {
        // Expired invites are pruned here as well as by the timer, so callers never see an invite
        // whose expiry has passed between two timer runs.
        Map<UUID, Long> invites = pendingInvites.get(targetId);
        if (invites == null || invites.isEmpty()) return Collections.emptyList();
        long now = System.currentTimeMillis();
        // An invite whose expiry equals the current millisecond already counts as expired here,
        // while the timer purge only removes it once now is strictly greater.
        invites.entrySet().removeIf(entry -> entry.getValue() <= now);
        if (invites.isEmpty()) {
            pendingInvites.remove(targetId);
            return Collections.emptyList();
        }
        // Returns a copy, so callers can hold or iterate the list while invites keep changing.
        return new ArrayList<>(invites.keySet());
    }

    public UUID getFirstPendingInvite(UUID targetId) {
        List<UUID> invites = getPendingInviteSenders(targetId);
        // The "first" sender follows ConcurrentHashMap key order, which is hash order and not the
        // order the invites arrived in.
        return invites.isEmpty() ? null : invites.get(0);
    }

    // ── Toggle ignore ─────────────────────────────────────────────────────────

    /**
     * Toggle this player's invite-ignore preference.
     * If currently ignoring, disable ignore; if not ignoring, enable ignore.
     */
    public void toggleIgnore(Player player) {
        UUID uuid = player.getUniqueId();
        boolean enabled = forceToggleIgnore(uuid);
        if (enabled) {
            player.sendMessage(Colorize.parseHEX(plugin.getConfigManager().getMessages().messages.party_ignore_enabled));
        } else {
            player.sendMessage(Colorize.parseHEX(plugin.getConfigManager().getMessages().messages.party_ignore_disabled));
        }
    }

    /**
     * Force-toggle ignore for a player (no message sent).
     * Use this when you only want to flip the state without notifying the player.
     */
    public boolean forceToggleIgnore(UUID uuid) {
        // Returns the new state, so toggleIgnore can pick the matching message without reading the
        // config again.
        boolean newState = !isIgnoring(uuid);
        setIgnore(uuid, newState);
        return newState;
    }

    /**
     * Set ignore state to an explicit value and persist it immediately.
     *
     * @param uuid    the player's UUID
     * @param ignored true to ignore invites, false to allow them
     */
    public void setIgnore(UUID uuid, boolean ignored) {
        PartySettings settings = plugin.getConfigManager().getPartySettings();
        if (ignored) {
            settings.ignored_players.add(uuid);
            // Turning ignore on also throws away every invite already waiting for this player, so
            // nothing sent before can still be accepted.
            pendingInvites.remove(uuid);
        } else {
            settings.ignored_players.remove(uuid);
        }
        // Writes the config on every call, including when the set did not actually change.
        plugin.getConfigManager().savePartySettingsConfig();
    }

    public boolean isIgnoring(UUID uuid) {
        return plugin.getConfigManager().getPartySettings().ignored_players.contains(uuid);
    }

    // ── Invite ────────────────────────────────────────────────────────────────

    public void invitePlayer(Player inviter, Player target) {
        UUID inviterId = inviter.getUniqueId();
        UUID targetId = target.getUniqueId();

        if (inviterId.equals(targetId)) {
            inviter.sendMessage(Colorize.parseHEX(plugin.getConfigManager().getMessages().messages.party_cannot_invite_self));
            return;
        }

        PartySettings settings = plugin.getConfigManager().getPartySettings();
        Party party = getParty(inviterId);

        // A player with no party may still invite; the party is only created once the target
        // accepts.
        if (party != null && !party.isLeader(inviterId)) {
            inviter.sendMessage(Colorize.parseHEX(plugin.getConfigManager().getMessages().messages.party_not_leader));
            return;
        }

        // The target's membership is checked before the inviter's party size, so an
        // already-partied target gets that message even when the party is also full.
        if (isInParty(targetId)) {
            inviter.sendMessage(Colorize.parseHEX(formatMessage(
                    plugin.getConfigManager().getMessages().messages.party_target_already_in_party, target)));
            return;
        }

        // Only an existing party can be full here; for an inviter without a party, the size limit
        // is enforced at accept time.
        if (party != null && party.isFull()) {
            inviter.sendMessage(Colorize.parseHEX(plugin.getConfigManager().getMessages().messages.party_is_full));
            return;
        }

        if (isIgnoring(targetId)) {
            inviter.sendMessage(Colorize.parseHEX(formatMessage(
                    plugin.getConfigManager().getMessages().messages.party_player_ignoring, target)));
            return;
        }

        // Ensures the target has an inner map, so the get on the next line never returns null.
        pendingInvites.putIfAbsent(targetId, new ConcurrentHashMap<>());
        Map<UUID, Long> targetInvites = pendingInvites.get(targetId);
        // A second invite from the same inviter is refused until the first expires or is answered,
        // and the refusal does not extend the original expiry.
        if (targetInvites.containsKey(inviterId)) {
            inviter.sendMessage(Colorize.parseHEX(formatMessage(
                    plugin.getConfigManager().getMessages().messages.party_already_invited, target)));
            return;
        }

        // The multiplication by 1000L is done in long arithmetic; for example, 60 seconds gives a
        // deadline of now plus 60000 ms.
        long expiration = System.currentTimeMillis() + (settings.invite_expiration_seconds * 1000L);
        targetInvites.put(inviterId, expiration);

        inviter.sendMessage(Colorize.parseHEX(formatMessage(
                plugin.getConfigManager().getMessages().messages.party_invited, target)));
        sendInteractiveInvite(target, inviter);
    }

    /**
     * Builds each accept or deny button once and reuses it on every configured line that contains
     * a button token.
     */
    private void sendInteractiveInvite(Player target, Player leader) {
        List<String> rawLines = plugin.getConfigManager().getMessages().messages.party_invite_received;

        TextComponent acceptBtn = new TextComponent(
                Colorize.parseHEX(plugin.getConfigManager().getMessages().messages.party_accept_button_text));
        // The button runs the command with the inviter's current name, so the command handler must
        // resolve that name back to the inviter.
        acceptBtn.setClickEvent(new ClickEvent(ClickEvent.Action.RUN_COMMAND, "/pvp party accept " + leader.getName()));
        acceptBtn.setHoverEvent(new HoverEvent(HoverEvent.Action.SHOW_TEXT,
                new Content[]{
                        new Text(
                                Colorize.parseHEX(plugin.getConfigManager().getMessages().messages.party_accept_button_hover))
                }));

        TextComponent denyBtn = new TextComponent(
                Colorize.parseHEX(plugin.getConfigManager().getMessages().messages.party_deny_button_text));
        denyBtn.setClickEvent(new ClickEvent(ClickEvent.Action.RUN_COMMAND, "/pvp party deny " + leader.getName()));
        denyBtn.setHoverEvent(new HoverEvent(HoverEvent.Action.SHOW_TEXT,
                new Content[]{
                        new Text(
                                Colorize.parseHEX(plugin.getConfigManager().getMessages().messages.party_deny_button_hover))
                }));

        // Every configured line becomes its own chat message, and lines without button tokens are
        // sent as plain colorized text.
        for (String rawLine : rawLines) {
            String formatted = formatLeaderMessage(rawLine, leader);

            if (!formatted.contains("{accept_button}") && !formatted.contains("{deny_button}")) {
                target.sendMessage(Colorize.parseHEX(formatted));
                continue;
            }

            // The lookahead and lookbehind split just before and just after each token, so each
            // token becomes its own part; "Click {accept_button} or {deny_button}" gives "Click ",
            // "{accept_button}", " or ", "{deny_button}".
            String[] parts = formatted.split("(?=\\{accept_button\\}|\\{deny_button\\})|(?<=\\{accept_button\\}|\\{deny_button\\})");
            ComponentBuilder builder = new ComponentBuilder("");
            for (String part : parts) {
                if (part.equals("{accept_button}")) {
                    // FormatRetention.NONE stops colour and style from the text before a button
                    // from carrying over into the button or into the text after it.
                    builder.append(acceptBtn, ComponentBuilder.FormatRetention.NONE);
                } else if (part.equals("{deny_button}")) {
                    builder.append(denyBtn, ComponentBuilder.FormatRetention.NONE);
                } else {
                    // fromLegacyText turns the legacy colour codes produced by parseHEX into
                    // components, so the text keeps its colours inside the builder.
                    builder.append(TextComponent.fromLegacyText(Colorize.parseHEX(part)), ComponentBuilder.FormatRetention.NONE);
                }
            }
            target.spigot().sendMessage(builder.create());
        }
    }

    // ── Accept ────────────────────────────────────────────────────────────────

    public void acceptSpecificInvite(Player target, UUID inviterId) {
        UUID targetId = target.getUniqueId();
        Map<UUID, Long> targetInvites = pendingInvites.get(targetId);

        if (targetInvites == null || !targetInvites.containsKey(inviterId)) {
            target.sendMessage(Colorize.parseHEX(plugin.getConfigManager().getMessages().messages.party_no_invite));
            return;
        }

        // The invite is used up before the other checks run, so an accept that fails for being in
        // a party, an offline inviter or a full party still consumes it.
        targetInvites.remove(inviterId);
        if (targetInvites.isEmpty()) pendingInvites.remove(targetId);

        if (isInParty(targetId)) {
            target.sendMessage(Colorize.parseHEX(plugin.getConfigManager().getMessages().messages.party_already_in_party));
            return;
        }

        Player inviter = Bukkit.getPlayer(inviterId);
        if (inviter == null || !inviter.isOnline()) {
            // The inviter's name cannot be looked up here, so the literal "Inviter" fills the
            // placeholder.
            target.sendMessage(Colorize.parseHEX(plugin.getConfigManager().getMessages().messages.party_player_offline
                    .replace("{player_name}", "Inviter")));
            return;
        }

        PartySettings settings = plugin.getConfigManager().getPartySettings();
        Party party = getParty(inviterId);
        // An inviter who has since joined someone else's party no longer leads a party to join.
        if (party != null && !party.isLeader(inviterId)) {
            target.sendMessage(Colorize.parseHEX(plugin.getConfigManager().getMessages().messages.party_no_invite));
            return;
        }

        // When the inviter has no party, the first accepted invite creates one with the inviter as
        // leader, capped at the configured max_party_size.
        if (party == null) {
            party = new Party(inviterId, settings.max_party_size);
            playerParties.put(inviterId, party);
        }

        // Checked again at accept time because other invites may have filled the party since this
        // one was sent.
        if (party.isFull()) {
            target.sendMessage(Colorize.parseHEX(plugin.getConfigManager().getMessages().messages.party_is_full));
            return;
        }

        party.addMember(targetId);
        // The joiner maps to the same Party object as the leader, which keeps the shared-instance
        // rule of playerParties.
        playerParties.put(targetId, party);

        target.sendMessage(Colorize.parseHEX(formatLeaderMessage(
                plugin.getConfigManager().getMessages().messages.party_joined, inviter)));

        String joinedMsg = Colorize.parseHEX(formatMessage(
                plugin.getConfigManager().getMessages().messages.party_player_joined, target));
        // Every other member is told about the join, and offline members are skipped.
        for (UUID memberId : party.getMembers()) {
            if (memberId.equals(targetId)) continue;
            Player member = Bukkit.getPlayer(memberId);
            if (member != null && member.isOnline()) member.sendMessage(joinedMsg);
        }
    }

    // ── Deny ──────────────────────────────────────────────────────────────────

    public void denySpecificInvite(Player target, UUID inviterId) {
        UUID targetId = target.getUniqueId();
        Map<UUID, Long> targetInvites = pendingInvites.get(targetId);

        if (targetInvites == null || !targetInvites.containsKey(inviterId)) {
            target.sendMessage(Colorize.parseHEX(plugin.getConfigManager().getMessages().messages.party_no_invite));
            return;
        }

        targetInvites.remove(inviterId);
        if (targetInvites.isEmpty()) pendingInvites.remove(targetId);

        Player inviter = Bukkit.getPlayer(inviterId);
        if (inviter != null && inviter.isOnline()) {
            target.sendMessage(Colorize.parseHEX(formatLeaderMessage(
                    plugin.getConfigManager().getMessages().messages.party_invite_denied, inviter)));
            inviter.sendMessage(Colorize.parseHEX(formatMessage(
                    plugin.getConfigManager().getMessages().messages.party_invite_denied_leader, target)));
        } else {
            target.sendMessage(Colorize.parseHEX(plugin.getConfigManager().getMessages().messages.party_invite_denied
                    .replace("{leader_name}", "OfflinePlayer")
                    .replace("{leader_displayname}", "OfflinePlayer")
                    .replace("{leader_prefix}", "")));
        }
    }

    // ── Leave ─────────────────────────────────────────────────────────────────

    public void leaveParty(Player player) {
        UUID playerId = player.getUniqueId();
        Party party = getParty(playerId);
        if (party == null) {
            player.sendMessage(Colorize.parseHEX(plugin.getConfigManager().getMessages().messages.party_not_in_party));
            return;
        }
        // A leader who leaves disbands the whole party instead of handing leadership over.
        if (party.isLeader(playerId)) {
            disbandParty(player);
            return;
        }

        party.removeMember(playerId);
        playerParties.remove(playerId);

        player.sendMessage(Colorize.parseHEX(plugin.getConfigManager().getMessages().messages.party_left));
        String leftMsg = Colorize.parseHEX(formatMessage(
                plugin.getConfigManager().getMessages().messages.party_player_left, player));
        // The leaver has already been removed, so only the remaining members get the left message.
        for (UUID memberId : party.getMembers()) {
            Player member = Bukkit.getPlayer(memberId);
            if (member != null && member.isOnline()) member.sendMessage(leftMsg);
        }
    }

    // ── Disband ───────────────────────────────────────────────────────────────

    public void disbandParty(Player leader) {
        UUID leaderId = leader.getUniqueId();
        Party party = getParty(leaderId);

        if (party == null) {
            leader.sendMessage(Colorize.parseHEX(plugin.getConfigManager().getMessages().messages.party_not_in_party));
            return;
        }
        if (!party.isLeader(leaderId)) {
            leader.sendMessage(Colorize.parseHEX(plugin.getConfigManager().getMessages().messages.party_not_leader));
            return;
        }

        String disbandMsg = Colorize.parseHEX(plugin.getConfigManager().getMessages().messages.party_disbanded);
        // Each member's entry is removed from playerParties; once no entry points to the Party
        // object, the party is effectively gone.
        List<UUID> membersCopy = new ArrayList<>(party.getMembers());
        for (UUID memberId : membersCopy) {
            playerParties.remove(memberId);
            Player member = Bukkit.getPlayer(memberId);
            if (member != null && member.isOnline()) member.sendMessage(disbandMsg);
        }
    }

    // ── Kick ──────────────────────────────────────────────────────────────────

    public void kickPlayer(Player leader, Player target) {
        UUID leaderId = leader.getUniqueId();
        UUID targetId = target.getUniqueId();
        Party party = getParty(leaderId);

        if (party == null) {
            leader.sendMessage(Colorize.parseHEX(plugin.getConfigManager().getMessages().messages.party_not_in_party));
            return;
        }
        if (!party.isLeader(leaderId)) {
            leader.sendMessage(Colorize.parseHEX(plugin.getConfigManager().getMessages().messages.party_not_leader));
            return;
        }
        // A leader cannot kick themselves; leaving or disbanding is the way out for a leader.
        if (leaderId.equals(targetId)) {
            leader.sendMessage(Colorize.parseHEX(plugin.getConfigManager().getMessages().messages.party_cannot_kick_self));
            return;
        }
        // Only the leader's own party is checked, so a target in another party gets the
        // not-in-your-party message.
        if (!party.isMember(targetId)) {
            leader.sendMessage(Colorize.parseHEX(formatMessage(
                    plugin.getConfigManager().getMessages().messages.party_player_not_in_your_party, target)));
            return;
        }

        party.removeMember(targetId);
        playerParties.remove(targetId);

        target.sendMessage(Colorize.parseHEX(plugin.getConfigManager().getMessages().messages.party_kicked));
        String kickedMsg = Colorize.parseHEX(formatMessage(
                plugin.getConfigManager().getMessages().messages.party_player_kicked, target));
        for (UUID memberId : party.getMembers()) {
            Player member = Bukkit.getPlayer(memberId);
            if (member != null && member.isOnline()) member.sendMessage(kickedMsg);
        }
    }

    // ── Transfer leadership ───────────────────────────────────────────────────

    public void transferLeadership(Player oldLeader, Player newLeader) {
        UUID oldLeaderId = oldLeader.getUniqueId();
        UUID newLeaderId = newLeader.getUniqueId();
        Party party = getParty(oldLeaderId);

        if (party == null) {
            oldLeader.sendMessage(Colorize.parseHEX(plugin.getConfigManager().getMessages().messages.party_not_in_party));
            return;
        }
        if (!party.isLeader(oldLeaderId)) {
            oldLeader.sendMessage(Colorize.parseHEX(plugin.getConfigManager().getMessages().messages.party_not_leader));
            return;
        }
        if (!party.isMember(newLeaderId)) {
            oldLeader.sendMessage(Colorize.parseHEX(formatMessage(
                    plugin.getConfigManager().getMessages().messages.party_player_not_in_your_party, newLeader)));
            return;
        }
        // A self-transfer passes the membership check and then returns quietly without any
        // message.
        if (oldLeaderId.equals(newLeaderId)) return;

        // Only the leader field changes; membership and the playerParties entries stay as they
        // are.
        party.setLeader(newLeaderId);
        String changedMsg = Colorize.parseHEX(formatMessage(
                plugin.getConfigManager().getMessages().messages.party_leader_changed, newLeader));
        for (UUID memberId : party.getMembers()) {
            Player member = Bukkit.getPlayer(memberId);
            if (member != null && member.isOnline()) member.sendMessage(changedMsg);
        }
    }

    // ── Lifecycle ─────────────────────────────────────────────────────────────

    public void handlePlayerQuit(UUID uuid) {
        Party party = getParty(uuid);
        if (party != null) {
            if (party.isLeader(uuid)) {
                List<UUID> membersCopy = new ArrayList<>(party.getMembers());
                for (UUID memberId : membersCopy) {
                    playerParties.remove(memberId);
                    // The quitting leader is skipped when messaging, but their own map entry is
                    // still removed in the same loop.
                    if (!memberId.equals(uuid)) {
                        Player member = Bukkit.getPlayer(memberId);
                        if (member != null && member.isOnline()) {
                            member.sendMessage(Colorize.parseHEX(plugin.getConfigManager().getMessages().messages.party_disbanded));
                        }
                    }
                }
            } else {
                party.removeMember(uuid);
                playerParties.remove(uuid);
                // getOfflinePlayer can return a null name for a player the server has never seen,
                // so the UUID string is used instead.
                String offlineName = Bukkit.getOfflinePlayer(uuid).getName();
                if (offlineName == null) offlineName = uuid.toString();
                String leftMsg = Colorize.parseHEX(plugin.getConfigManager().getMessages().messages.party_player_left
                        .replace("{player_name}", offlineName)
                        .replace("{player_displayname}", offlineName)
                        .replace("{prefix}", ""));
                for (UUID memberId : party.getMembers()) {
                    Player member = Bukkit.getPlayer(memberId);
                    if (member != null && member.isOnline()) member.sendMessage(leftMsg);
                }
            }
        }
        // Both directions are cleared: invites sent to the quitting player and invites the
        // quitting player sent to others.
        pendingInvites.remove(uuid);
        removeInvitesFrom(uuid);
    }

    /**
     * Runs on the server thread from the scheduler; ConcurrentHashMap iteration tolerates removing
     * outer entries during the loop without ConcurrentModificationException.
     */
    private void cleanupExpiredInvites() {
        long now = System.currentTimeMillis();
        for (Map.Entry<UUID, Map<UUID, Long>> entry : pendingInvites.entrySet()) {
            UUID targetId = entry.getKey();
            Map<UUID, Long> invites = entry.getValue();
            invites.entrySet().removeIf(inviteEntry -> {
                boolean expired = now > inviteEntry.getValue();
                if (expired) {
                    Player target = Bukkit.getPlayer(targetId);
                    Player inviter = Bukkit.getPlayer(inviteEntry.getKey());
                    // The expiry notice goes to the target only when both players are online,
                    // because the message needs the inviter's name and prefix.
                    if (target != null && target.isOnline() && inviter != null && inviter.isOnline()) {
                        target.sendMessage(Colorize.parseHEX(formatLeaderMessage(
                                plugin.getConfigManager().getMessages().messages.party_invite_expired, inviter)));
                    }
                }
                return expired;
            });
            if (invites.isEmpty()) pendingInvites.remove(targetId);
        }
    }

    private void removeInvitesFrom(UUID inviterId) {
        for (Map<UUID, Long> invites : pendingInvites.values()) invites.remove(inviterId);
        // A second pass drops targets whose inner map the first pass emptied, keeping the
        // no-empty-inner-map rule.
        pendingInvites.entrySet().removeIf(entry -> entry.getValue().isEmpty());
    }

    // ── Helpers ───────────────────────────────────────────────────────────────

    private String formatMessage(String msg, Player target) {
        String prefix = getPrefix(target);
        return msg.replace("{player_name}", target.getName())
                .replace("{player_displayname}", target.getDisplayName())
                .replace("{prefix}", prefix);
    }

    /**
     * Same as formatMessage but for the {leader_*} placeholders used in messages about the
     * inviting or leading player.
     */
    private String formatLeaderMessage(String msg, Player leader) {
        String prefix = getPrefix(leader);
        return msg.replace("{leader_name}", leader.getName())
                .replace("{leader_displayname}", leader.getDisplayName())
                .replace("{leader_prefix}", prefix);
    }

    /**
     * Returns an empty prefix when the LuckPerms hook is missing, disabled or returns null, so the
     * replace calls never receive null.
     */
    private String getPrefix(Player player) {
        if (plugin.getLuckPermsHook() != null && plugin.getLuckPermsHook().isEnabled()) {
            String prefix = plugin.getLuckPermsHook().getPrefix(player);
            return prefix != null ? prefix : "";
        }
        return "";
    }

    /**
     * Clears only the in-memory parties and invites; the ignore list stays in the party settings
     * config.
     */
    public void cleanup() {
        playerParties.clear();
        pendingInvites.clear();
    }
}
