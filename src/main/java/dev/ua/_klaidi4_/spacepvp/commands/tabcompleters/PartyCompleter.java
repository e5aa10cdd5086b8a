/*
 * Suggests arguments for party commands, for player senders only. It offers a list of actions at
 * the second position. For actions that take a player, it offers names drawn from the online
 * players and the party manager. Every name offered belongs to an online player, and kick or
 * leader suggestions appear only to the party's leader.
 */
package dev.ua._klaidi4_.spacepvp.commands.tabcompleters;

import dev.ua._klaidi4_.spacepvp.SpacePvP;
import dev.ua._klaidi4_.spacepvp.commands.SubCompleter;
import dev.ua._klaidi4_.spacepvp.model.party.Party;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class PartyCompleter implements SubCompleter {

    private final SpacePvP plugin;

    public PartyCompleter(SpacePvP plugin) {
        this.plugin = plugin;
    }

    @Override
    public List<String> complete(CommandSender sender, String[] args) {
        if (!(sender instanceof Player player)) return Collections.emptyList();

        if (args.length == 2) {
            return Arrays.asList("invite", "accept", "deny", "list", "leave", "ignore", "kick", "leader", "disband");
        }

        if (args.length == 3) {
            String action = args[1].toLowerCase();
            // list, leave, ignore and disband take no name, so they return the empty list.
            switch (action) {
                case "invite":
                    return getInviteTargets(player);
                case "accept": case "deny":
                    return getPendingInviteNames(player);
                case "kick": case "leader":
                    return getPartyMembersForLeader(player);
            }
        }

        return Collections.emptyList();
    }

    private List<String> getInviteTargets(Player player) {
        List<String> suggestions = new ArrayList<>();
        for (Player online : Bukkit.getOnlinePlayers()) {
            if (online.getUniqueId().equals(player.getUniqueId())) continue;
            // Players already in any party are skipped, so only players with no party are offered
            // for invites.
            if (plugin.getPartyManager().isInParty(online.getUniqueId())) continue;
            suggestions.add(online.getName());
        }
        return suggestions;
    }

    private List<String> getPendingInviteNames(Player player) {
        List<String> suggestions = new ArrayList<>();
        // Inviter UUIDs come from the party manager; any whose player is offline or unknown to the
        // server are dropped.
        List<UUID> invites = plugin.getPartyManager().getPendingInviteSenders(player.getUniqueId());
        for (UUID inviterId : invites) {
            Player inviter = Bukkit.getPlayer(inviterId);
            if (inviter != null && inviter.isOnline()) {
                suggestions.add(inviter.getName());
            }
        }
        return suggestions;
    }

    private List<String> getPartyMembersForLeader(Player player) {
        Party party = plugin.getPartyManager().getParty(player.getUniqueId());
        // No names are offered if the sender has no party or is not its leader.
        if (party == null || !party.isLeader(player.getUniqueId())) return Collections.emptyList();

        List<String> suggestions = new ArrayList<>();
        for (UUID memberId : party.getMembers()) {
            // The leader is skipped, so they are never suggested as a kick or leader target.
            if (memberId.equals(player.getUniqueId())) continue;
            Player member = Bukkit.getPlayer(memberId);
            if (member != null && member.isOnline()) {
                suggestions.add(member.getName());
            }
        }
        return suggestions;
    }
}
