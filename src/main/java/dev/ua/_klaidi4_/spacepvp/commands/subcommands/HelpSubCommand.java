/*
 * Handles the help subcommand: a sender with the help permission gets every configured help line
 * as its own colour-parsed message, and anyone else gets only the no-permission message.
 */
package dev.ua._klaidi4_.spacepvp.commands.subcommands;

import dev.ua._klaidi4_.spacepvp.SpacePvP;
import dev.ua._klaidi4_.spacepvp.commands.SubCommand;
import dev.ua._klaidi4_.spacepvp.utils.Colorize;

import org.bukkit.command.CommandSender;

/** /pvp help. */
public class HelpSubCommand implements SubCommand {
    private final SpacePvP plugin;

    public HelpSubCommand(SpacePvP plugin) {
        this.plugin = plugin;
    }

    @Override
    public void execute(CommandSender sender, String[] args) {
        if (!sender.hasPermission("spacepvp.command.help")) {
            sender.sendMessage(Colorize.parseHEX(plugin.getConfigManager().getMessages().messages.no_permission));
            return;
        }
        // The list is fetched through the config manager on each call rather than held in a field.
        for (String line : plugin.getConfigManager().getMessages().usage.help) {
            sender.sendMessage(Colorize.parseHEX(line));
        }
    }
}
