/*
 * Handles the player command /pvp. onCommand runs three gates in order: the sender must be a
 * player, must hold spacepvp.command.pvp, and must pass the playtime requirement. Only then is
 * args[0] looked up in a subcommand map with lowercase keys. A known subcommand receives the
 * player and the full args array, while no arguments or an unknown first word open the PvP GUI.
 * One GUIPvP instance is built in the constructor and reused for every player.
 */
package dev.ua._klaidi4_.spacepvp.commands;

import dev.ua._klaidi4_.spacepvp.SpacePvP;
import dev.ua._klaidi4_.spacepvp.commands.subcommands.BountySubCommand;
import dev.ua._klaidi4_.spacepvp.commands.subcommands.HelpSubCommand;
import dev.ua._klaidi4_.spacepvp.commands.subcommands.ListSubCommand;
import dev.ua._klaidi4_.spacepvp.commands.subcommands.LobbySubCommand;
import dev.ua._klaidi4_.spacepvp.commands.subcommands.PartySubCommand;
import dev.ua._klaidi4_.spacepvp.guis.GUIPvP;
import dev.ua._klaidi4_.spacepvp.utils.Colorize;
import dev.ua._klaidi4_.spacepvp.utils.Debug;
import dev.ua._klaidi4_.spacepvp.utils.TimeUtils;

import java.util.HashMap;
import java.util.Map;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.jetbrains.annotations.NotNull;

public class MainCommand implements CommandExecutor {
    private final SpacePvP plugin;
    private final GUIPvP pvpGui;
    private final Map<String, SubCommand> subCommands = new HashMap<>();

    public MainCommand(SpacePvP plugin) {
        this.plugin = plugin;
        this.pvpGui = new GUIPvP(plugin);
        registerSubCommands();
    }

    private void registerSubCommands() {
        subCommands.put("list", new ListSubCommand(plugin));
        subCommands.put("lobby", new LobbySubCommand(plugin));
        subCommands.put("help", new HelpSubCommand(plugin));
        subCommands.put("party", new PartySubCommand(plugin));
        subCommands.put("bounty", new BountySubCommand(plugin));
    }

    @Override
    public boolean onCommand(@NotNull CommandSender sender, @NotNull Command cmd, @NotNull String label, String[] args) {
        // Non-player senders are rejected before any other check, because the permission, playtime
        // and GUI steps all work on a Player.
        if (!(sender instanceof Player player)) {
            sender.sendMessage(Colorize.parseHEX(plugin.getConfigManager().getMessages().messages.only_player));
            return true;
        }

        if (!player.hasPermission("spacepvp.command.pvp")) {
            player.sendMessage(Colorize.parseHEX(plugin.getConfigManager().getMessages().messages.no_permission));
            return true;
        }

        // Playtime requirement check
        if (!checkPlaytimeRequirement(player)) {
            // The playtime check sends its own message when it fails, so the command just stops
            // here; this also blocks subcommands such as help.
            return true;
        }

        if (args.length > 0) {
            String subCommandName = args[0].toLowerCase();
            SubCommand subCommand = subCommands.get(subCommandName);
            if (subCommand != null) {
                Debug.log("Player " + player.getName() + " executed command: /pvp " + String.join(" ", args));
                subCommand.execute(player, args);
                return true;
            }
        }

        // Default behavior: Open PvP GUI
        Debug.log("Player " + player.getName() + " opened PvP GUI via /pvp");
        // Any unrecognised first word also falls through to here, e.g. /pvp foo opens the GUI.
        this.pvpGui.open(player);
        return true;
    }

    private boolean checkPlaytimeRequirement(Player player) {
        // Holders of the bypass permission skip the requirement even when it is enabled.
        if (player.hasPermission("spacepvp.playtime.bypass")) {
            return true;
        }

        if (plugin.getConfigManager().getSettings().generalSettings.enable_playtime_requirement) {
            // The configured value is multiplied by 20 before being passed on, e.g. 600 becomes
            // 12000.
            int requiredTime = plugin.getConfigManager().getSettings().generalSettings.required_playtime * 20;
            String timeInfo = TimeUtils.getRemainingTimeMessage(player, requiredTime, plugin.getConfigManager().getSettings());
            // A non-null result from TimeUtils is the message to show and means the requirement is
            // not yet met; null lets the command continue.
            if (timeInfo != null) {
                player.sendMessage(timeInfo);
                return false;
            }
        }
        
        return true;
    }
}
