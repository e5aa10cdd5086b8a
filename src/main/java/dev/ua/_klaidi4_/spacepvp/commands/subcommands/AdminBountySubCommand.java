/*
 * Runs the admin bounty actions chosen by args[1]: "breakpiggy" and "restorepiggy". A missing or
 * unknown action prints the configured usage lines instead. Each action checks the bounty admin
 * permission first, then calls the plugin's bounty manager. Every reply is a config message passed
 * through Colorize.parseHEX, with placeholders filled in where the message needs them.
 */
package dev.ua._klaidi4_.spacepvp.commands.subcommands;

import dev.ua._klaidi4_.spacepvp.SpacePvP;
import dev.ua._klaidi4_.spacepvp.commands.SubCommand;
import dev.ua._klaidi4_.spacepvp.utils.Colorize;
import dev.ua._klaidi4_.spacepvp.utils.Debug;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ThreadLocalRandom;

import org.bukkit.Bukkit;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class AdminBountySubCommand implements SubCommand {
    private final SpacePvP plugin;

    public AdminBountySubCommand(SpacePvP plugin) {
        this.plugin = plugin;
    }

    @Override
    public void execute(CommandSender sender, String[] args) {
        Debug.log("[Command] " + sender.getName() + " executed subcommand: " + this.getClass().getSimpleName() + " with args: " + String.join(" ", args));
        // args[0] is not read here, so fewer than two arguments means there is no action word and
        // args[1] would be out of bounds.
        if (args.length < 2) {
            sendHelp(sender);
            return;
        }
        // The action is lowercased so that input such as "BreakPiggy" still matches the lowercase
        // case labels.
        String action = args[1].toLowerCase();
        switch (action) {
            case "breakpiggy" -> handleBreakPiggy(sender, args);
            case "restorepiggy" -> handleRestorePiggy(sender, args);
            default -> sendHelp(sender);
        }
    }

    private void handleBreakPiggy(CommandSender sender, String[] args) {
        // The permission is checked before a target is picked, so a sender without it never learns
        // whether a player is online.
        if (!sender.hasPermission("spacepvp.command.bounty.admin")) {
            sender.sendMessage(Colorize.parseHEX(plugin.getConfigManager().getMessages().messages.no_permission));
            return;
        }
        Player target = null;
        if (args.length < 3) {
            // No target given: pick a random online player
            List<Player> onlinePlayers = new ArrayList<>(Bukkit.getOnlinePlayers());
            if (onlinePlayers.isEmpty()) {
                sender.sendMessage(Colorize.parseHEX(plugin.getConfigManager().getMessages().messages.player_not_found));
                return;
            }
            // nextInt(size) returns 0 to size-1, so with 3 players online the index is 0, 1 or 2.
            target = onlinePlayers.get(ThreadLocalRandom.current().nextInt(onlinePlayers.size()));
        } else {
            String targetName = args[2];
            // getPlayerExact needs the whole name, so a partial name gives null and ends in
            // player_not_found.
            target = Bukkit.getPlayerExact(targetName);
            if (target == null || !target.isOnline()) {
                sender.sendMessage(Colorize.parseHEX(plugin.getConfigManager().getMessages().messages.player_not_found));
                return;
            }
        }

        // The empty check comes after the target is resolved, so a missing player is reported
        // before an empty bank is.
        if (plugin.getBountyManager().getPiggyBank().isEmpty()) {
            sender.sendMessage(Colorize.parseHEX(plugin.getConfigManager().getMessages().messages.bounty_admin_piggy_empty));
            return;
        }
        plugin.getBountyManager().forceBreakPiggyBank(target);
        // Both placeholders are filled from the resolved target, which may be the random pick when
        // no name was given.
        sender.sendMessage(Colorize.parseHEX(plugin.getConfigManager().getMessages().messages.bounty_admin_piggy_force_break
                .replace("{player_name}", target.getName())
                .replace("{player_displayname}", target.getDisplayName())));
    }

    private void handleRestorePiggy(CommandSender sender, String[] args) {
        if (!sender.hasPermission("spacepvp.command.bounty.admin")) {
            sender.sendMessage(Colorize.parseHEX(plugin.getConfigManager().getMessages().messages.no_permission));
            return;
        }
        // Restoring takes no target and has no empty check, so it always runs once the permission
        // passes.
        plugin.getBountyManager().restorePiggyBank();
        sender.sendMessage(Colorize.parseHEX(plugin.getConfigManager().getMessages().messages.bounty_admin_piggy_restore));
    }

    private void sendHelp(CommandSender sender) {
        for (String line : plugin.getConfigManager().getMessages().usage.admin_bounty) {
            sender.sendMessage(Colorize.parseHEX(line));
        }
    }
}
