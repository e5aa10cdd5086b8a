/*
 * Sends the admin help to the sender after logging the call. A sender with the adminhelp
 * permission gets each line of the configured admin_main usage list, colorized, as a separate
 * message. Anyone else gets only the no_permission message.
 */
package dev.ua._klaidi4_.spacepvp.commands.subcommands;

import dev.ua._klaidi4_.spacepvp.SpacePvP;
import dev.ua._klaidi4_.spacepvp.commands.SubCommand;
import dev.ua._klaidi4_.spacepvp.utils.Colorize;
import dev.ua._klaidi4_.spacepvp.utils.Debug;

import org.bukkit.command.CommandSender;

public class AdminHelpSubCommand implements SubCommand {
    private final SpacePvP plugin;

    public AdminHelpSubCommand(SpacePvP plugin) {
        this.plugin = plugin;
    }

    @Override
    public void execute(CommandSender sender, String[] args) {
        Debug.log("[Command] " + sender.getName() + " executed subcommand: " + this.getClass().getSimpleName() + " with args: " + String.join(" ", args));
        if (!sender.hasPermission("spacepvp.command.adminhelp")) {
            sender.sendMessage(Colorize.parseHEX(plugin.getConfigManager().getMessages().messages.no_permission));
            return;
        }

        // Each configured line is sent as its own message, so an empty list sends nothing.
        for (String line : plugin.getConfigManager().getMessages().usage.admin_main) {
            sender.sendMessage(Colorize.parseHEX(line));
        }
    }
}
