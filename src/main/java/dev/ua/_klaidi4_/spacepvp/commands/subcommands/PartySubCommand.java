/*
 * Parses the party subcommand and hands each action to the plugin's party manager. execute checks
 * that the sender is a player with the party permission, reads the action word from args[1] and
 * dispatches on it. Invite, accept, deny, kick and leader first resolve a player from args[2],
 * while leave, ignore and disband pass the acting player straight through. List builds a roster
 * from the player's party and the configured templates, and a missing or unknown action shows the
 * configured usage lines.
 */
package dev.ua._klaidi4_.spacepvp.commands.subcommands;

import dev.ua._klaidi4_.spacepvp.SpacePvP;
import dev.ua._klaidi4_.spacepvp.commands.SubCommand;
import dev.ua._klaidi4_.spacepvp.model.party.Party;
import dev.ua._klaidi4_.spacepvp.utils.Colorize;
import dev.ua._klaidi4_.spacepvp.utils.Debug;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.OfflinePlayer;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class PartySubCommand implements SubCommand {
    private final SpacePvP plugin;

    public PartySubCommand(SpacePvP plugin) {
        this.plugin = plugin;
    }

    @Override
    public void execute(CommandSender sender, String[] args) {
        Debug.log("[Command] " + sender.getName() + " executed subcommand: " + this.getClass().getSimpleName() + " with args: " + String.join(" ", args));
        if (!(sender instanceof Player)) {
            sender.sendMessage(Colorize.parseHEX(plugin.getConfigManager().getMessages().messages.only_player));
            return;
        }

        Player player = (Player) sender;
        
        if (!player.hasPermission("spacepvp.command.party")) {
            player.sendMessage(Colorize.parseHEX(plugin.getConfigManager().getMessages().messages.no_permission));
            return;
        }

        // args[1] holds the action word, so an array of fewer than two elements has no action to
        // read and the usage lines are shown instead.
        if (args.length < 2) {
            sendHelp(player);
            return;
        }

        // Lower-casing makes matching case-insensitive, so "Invite" and "INVITE" both reach the
        // invite branch.
        String action = args[1].toLowerCase();

        switch (action) {
            case "invite":
                handleInvite(player, args);
                break;
            case "accept":
                handleAccept(player, args);
                break;
            case "deny":
                handleDeny(player, args);
                break;
            case "leave":
                // Leave, ignore and disband take no target name, so only the acting player is
                // passed on.
                plugin.getPartyManager().leaveParty(player);
                break;
            case "ignore":
                plugin.getPartyManager().toggleIgnore(player);
                break;
            case "kick":
                handleKick(player, args);
                break;
            case "leader":
                handleLeader(player, args);
                break;
            case "disband":
                plugin.getPartyManager().disbandParty(player);
                break;
            case "list":
                handleList(player);
                break;
            default:
                sendHelp(player);
                break;
        }
    }

    private void handleInvite(Player player, String[] args) {
        // The target name must sit in args[2]; an array of length 2 means "invite" was typed with
        // no name.
        if (args.length < 3) {
            player.sendMessage(Colorize.parseHEX(plugin.getConfigManager().getMessages().messages.not_enough_arguments));
            return;
        }
        // getPlayerExact matches only a full name, so a partial name such as "Ste" finds no one
        // and the player_not_found message is sent.
        Player target = Bukkit.getPlayerExact(args[2]);
        if (target == null || !target.isOnline()) {
            player.sendMessage(Colorize.parseHEX(plugin.getConfigManager().getMessages().messages.player_not_found));
            return;
        }
        // Comparing UUIDs keeps a player from inviting themselves before the manager is ever
        // called.
        if (player.getUniqueId().equals(target.getUniqueId())) {
            player.sendMessage(Colorize.parseHEX(plugin.getConfigManager().getMessages().messages.party_cannot_invite_self));
            return;
        }
        plugin.getPartyManager().invitePlayer(player, target);
    }

    /**
     * Decides which invite to accept. An inviter named in args[2] must be online, and without a
     * name the manager's first pending invite for this player is used; if nothing is pending,
     * party_no_invite is sent and no accept happens.
     */
    private void handleAccept(Player player, String[] args) {
        UUID inviterId;
        if (args.length >= 3) {
            Player inviter = Bukkit.getPlayerExact(args[2]);
            if (inviter == null || !inviter.isOnline()) {
                player.sendMessage(Colorize.parseHEX(plugin.getConfigManager().getMessages().messages.player_not_found));
                return;
            }
            inviterId = inviter.getUniqueId();
        } else {
            inviterId = plugin.getPartyManager().getFirstPendingInvite(player.getUniqueId());
            if (inviterId == null) {
                player.sendMessage(Colorize.parseHEX(plugin.getConfigManager().getMessages().messages.party_no_invite));
                return;
            }
        }
        plugin.getPartyManager().acceptSpecificInvite(player, inviterId);
    }

    /**
     * Resolves the inviter exactly as handleAccept does, with the same fallback to the first
     * pending invite, but ends in denySpecificInvite.
     */
    private void handleDeny(Player player, String[] args) {
        UUID inviterId;
        if (args.length >= 3) {
            Player inviter = Bukkit.getPlayerExact(args[2]);
            if (inviter == null || !inviter.isOnline()) {
                player.sendMessage(Colorize.parseHEX(plugin.getConfigManager().getMessages().messages.player_not_found));
                return;
            }
            inviterId = inviter.getUniqueId();
        } else {
            inviterId = plugin.getPartyManager().getFirstPendingInvite(player.getUniqueId());
            if (inviterId == null) {
                player.sendMessage(Colorize.parseHEX(plugin.getConfigManager().getMessages().messages.party_no_invite));
                return;
            }
        }
        plugin.getPartyManager().denySpecificInvite(player, inviterId);
    }

    /**
     * Only checks that the name resolves to an online player; no party or leader check is made
     * here before the target goes to kickPlayer.
     */
    private void handleKick(Player player, String[] args) {
        if (args.length < 3) {
            player.sendMessage(Colorize.parseHEX(plugin.getConfigManager().getMessages().messages.not_enough_arguments));
            return;
        }
        Player target = Bukkit.getPlayerExact(args[2]);
        if (target == null || !target.isOnline()) {
            player.sendMessage(Colorize.parseHEX(plugin.getConfigManager().getMessages().messages.player_not_found));
            return;
        }
        plugin.getPartyManager().kickPlayer(player, target);
    }

    /**
     * Same name resolution as kick; the resolved online player is handed to transferLeadership as
     * is.
     */
    private void handleLeader(Player player, String[] args) {
        if (args.length < 3) {
            player.sendMessage(Colorize.parseHEX(plugin.getConfigManager().getMessages().messages.not_enough_arguments));
            return;
        }
        Player target = Bukkit.getPlayerExact(args[2]);
        if (target == null || !target.isOnline()) {
            player.sendMessage(Colorize.parseHEX(plugin.getConfigManager().getMessages().messages.player_not_found));
            return;
        }
        plugin.getPartyManager().transferLeadership(player, target);
    }

    /**
     * Sends the party roster in two passes: it first builds one formatted line per member, then
     * fills each configured party_list template line with leader and count values and sends it.
     */
    private void handleList(Player player) {
        Party party = plugin.getPartyManager().getParty(player.getUniqueId());
        if (party == null) {
            player.sendMessage(Colorize.parseHEX(plugin.getConfigManager().getMessages().messages.party_not_in_party));
            return;
        }

        // The leader may be offline, so getPlayer can return null; the offline branch uses the
        // stored name, or the UUID string when the server has no name, and leaves the prefix
        // empty.
        Player leader = Bukkit.getPlayer(party.getLeader());
        // Only the prefix starts as an empty string; both names are assigned in each branch below.
        String leaderName, leaderDisplayName, leaderPrefix = "";
        
        if (leader != null && leader.isOnline()) {
            leaderName = leader.getName();
            leaderDisplayName = leader.getDisplayName();
            leaderPrefix = getPrefix(leader);
        } else {
            OfflinePlayer offlineLeader = Bukkit.getOfflinePlayer(party.getLeader());
            leaderName = offlineLeader.getName() != null ? offlineLeader.getName() : party.getLeader().toString();
            leaderDisplayName = leaderName;
        }

        List<String> memberLines = new ArrayList<>();
        for (UUID memberId : party.getMembers()) {
            Player onlineMember = Bukkit.getPlayer(memberId);
            // Same online or offline split as for the leader: offline members get the offline
            // status text and an empty prefix.
            String memberName, memberDisplayName, memberPrefix = "", status;

            if (onlineMember != null && onlineMember.isOnline()) {
                memberName = onlineMember.getName();
                memberDisplayName = onlineMember.getDisplayName();
                memberPrefix = getPrefix(onlineMember);
                status = plugin.getConfigManager().getMessages().messages.party_list_status_online;
            } else {
                OfflinePlayer offlineMember = Bukkit.getOfflinePlayer(memberId);
                memberName = offlineMember.getName() != null ? offlineMember.getName() : memberId.toString();
                memberDisplayName = memberName;
                status = plugin.getConfigManager().getMessages().messages.party_list_status_offline;
            }

            // Each member line gets the leader or member role text, chosen by isLeader for that
            // member's UUID.
            String role = party.isLeader(memberId) ? plugin.getConfigManager().getMessages().messages.party_list_role_leader : plugin.getConfigManager().getMessages().messages.party_list_role_member;

            // String.replace fills every occurrence of each token, and a template without a token
            // is left unchanged for it.
            String memberLine = plugin.getConfigManager().getMessages().messages.party_list_member_format
                    .replace("{role}", role)
                    .replace("{player_name}", memberName)
                    .replace("{player_displayname}", memberDisplayName)
                    .replace("{prefix}", memberPrefix)
                    .replace("{status}", status);
            
            memberLines.add(memberLine);
        }

        for (String rawLine : plugin.getConfigManager().getMessages().messages.party_list) {
            // members_count is the current size of the member set and max_members comes from the
            // party settings; for example, 3 members with a limit of 5 fill in 3 and 5.
            String line = rawLine
                    .replace("{leader_name}", leaderName)
                    .replace("{leader_displayname}", leaderDisplayName)
                    .replace("{leader_prefix}", leaderPrefix)
                    .replace("{members_count}", String.valueOf(party.getMembers().size()))
                    .replace("{max_members}", String.valueOf(plugin.getConfigManager().getPartySettings().max_party_size));

            // A template line holding {members} is sent once per member, each copy with a
            // different member line, so with 4 members that line appears 4 times; if the member
            // set is empty it is not sent at all.
            if (line.contains("{members}")) {
                for (String memberLine : memberLines) {
                    player.sendMessage(Colorize.parseHEX(line.replace("{members}", memberLine)));
                }
            } else {
                player.sendMessage(Colorize.parseHEX(line));
            }
        }
    }
    
    /**
     * Returns the LuckPerms prefix only when the hook exists and is enabled, and an empty string
     * otherwise or when the hook gives null, so the replace calls never receive null.
     */
    private String getPrefix(Player player) {
        if (plugin.getLuckPermsHook() != null && plugin.getLuckPermsHook().isEnabled()) {
            String prefix = plugin.getLuckPermsHook().getPrefix(player);
            return prefix != null ? prefix : "";
        }
        return "";
    }

    /**
     * Sends each configured party usage line in order, colourised.
     */
    private void sendHelp(Player player) {
        for (String line : plugin.getConfigManager().getMessages().usage.party) {
            player.sendMessage(Colorize.parseHEX(line));
        }
    }
}
