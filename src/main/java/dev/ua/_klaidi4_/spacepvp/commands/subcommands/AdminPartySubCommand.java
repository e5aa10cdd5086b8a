/*
 * Runs admin party actions chosen by args[1]; at present only "forceignore" is recognised, and
 * anything else prints the usage lines. Forceignore resolves a player first: an exact online name,
 * otherwise an offline player who has joined before. It then toggles that player's forced ignore
 * through the party manager. The returned flag picks the "enabled" or "disabled" message for the
 * sender, with the name, display name and prefix placeholders filled in. A target who is online
 * also gets a short notice.
 */
package dev.ua._klaidi4_.spacepvp.commands.subcommands;

import dev.ua._klaidi4_.spacepvp.SpacePvP;
import dev.ua._klaidi4_.spacepvp.commands.SubCommand;
import dev.ua._klaidi4_.spacepvp.utils.Colorize;
import dev.ua._klaidi4_.spacepvp.utils.Debug;

import org.bukkit.Bukkit;
import org.bukkit.OfflinePlayer;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class AdminPartySubCommand implements SubCommand {
    private final SpacePvP plugin;

    public AdminPartySubCommand(SpacePvP plugin) {
        this.plugin = plugin;
    }

    @Override
    public void execute(CommandSender sender, String[] args) {
        Debug.log("[Command] " + sender.getName() + " executed subcommand: " + this.getClass().getSimpleName() + " with args: " + String.join(" ", args));
        if (args.length < 2) {
            sendHelp(sender);
            return;
        }

        String action = args[1].toLowerCase();
        switch (action) {
            case "forceignore" -> handleForceIgnore(sender, args);
            default -> sendHelp(sender);
        }
    }

    private void handleForceIgnore(CommandSender sender, String[] args) {
        if (!sender.hasPermission("spacepvp.command.party.forceignore")) {
            sender.sendMessage(Colorize.parseHEX(plugin.getConfigManager().getMessages().messages.no_permission));
            return;
        }
        // args[2] holds the target name, so three arguments are the minimum.
        if (args.length < 3) {
            sender.sendMessage(Colorize.parseHEX(plugin.getConfigManager().getMessages().messages.not_enough_arguments));
            return;
        }

        String targetName = args[2];
        // The online lookup comes first so that a live Player is at hand for the display name and
        // the notice to the target.
        Player onlineTarget = Bukkit.getPlayerExact(targetName);
        OfflinePlayer target;

        if (onlineTarget != null) {
            target = onlineTarget;
        } else {
            target = Bukkit.getOfflinePlayer(targetName);
            // The target is rejected when it has never played, so a name that never joined fails.
            if (!target.hasPlayedBefore()) {
                sender.sendMessage(Colorize.parseHEX(plugin.getConfigManager().getMessages().messages.player_not_found));
                return;
            }
        }

        // The toggle is keyed by UUID, so it works the same whether the target is online or
        // offline.
        boolean enabled = plugin.getPartyManager().forceToggleIgnore(target.getUniqueId());
        // When the offline record has no stored name, the name as typed is used instead.
        String finalName = target.getName() != null ? target.getName() : targetName;

        if (enabled) {
            // The display name falls back to the plain name for offline targets, and the prefix is
            // blank when the LuckPerms hook is disabled.
            sender.sendMessage(Colorize.parseHEX(plugin.getConfigManager().getMessages().messages.party_force_ignore_enabled
                    .replace("{player_name}", finalName)
                    .replace("{player_displayname}", target.isOnline() && target.getPlayer() != null ? target.getPlayer().getDisplayName() : finalName)
                    .replace("{prefix}", plugin.getLuckPermsHook().isEnabled() ? plugin.getLuckPermsHook().getPrefix(target) : "")));
            // Only a target found online is notified; an offline target is not told of the change.
            if (onlineTarget != null && onlineTarget.isOnline()) {
                onlineTarget.sendMessage(Colorize.parseHEX(plugin.getConfigManager().getMessages().messages.party_force_ignore_target_enabled));
            }
        } else {
            sender.sendMessage(Colorize.parseHEX(plugin.getConfigManager().getMessages().messages.party_force_ignore_disabled
                    .replace("{player_name}", finalName)
                    .replace("{player_displayname}", target.isOnline() && target.getPlayer() != null ? target.getPlayer().getDisplayName() : finalName)
                    .replace("{prefix}", plugin.getLuckPermsHook().isEnabled() ? plugin.getLuckPermsHook().getPrefix(target) : "")));
            if (onlineTarget != null && onlineTarget.isOnline()) {
                onlineTarget.sendMessage(Colorize.parseHEX(plugin.getConfigManager().getMessages().messages.party_force_ignore_target_disabled));
            }
        }
    }

    private void sendHelp(CommandSender sender) {
        // Each line of the admin_party usage list is colorized and sent on its own.
        for (String line : plugin.getConfigManager().getMessages().usage.admin_party) {
            sender.sendMessage(Colorize.parseHEX(line));
        }
    }
}
