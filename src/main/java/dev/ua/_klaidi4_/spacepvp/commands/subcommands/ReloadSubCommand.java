/*
 * Reloads the plugin's configuration for any sender with the reload permission, console included,
 * and then confirms with the config_reload message.
 */
package dev.ua._klaidi4_.spacepvp.commands.subcommands;

import dev.ua._klaidi4_.spacepvp.SpacePvP;
import dev.ua._klaidi4_.spacepvp.commands.SubCommand;
import dev.ua._klaidi4_.spacepvp.utils.Colorize;
import dev.ua._klaidi4_.spacepvp.utils.Debug;

import org.bukkit.command.CommandSender;

public class ReloadSubCommand implements SubCommand {
    private final SpacePvP plugin;

    /**
     * Конструктор команди /pvp reload
     *
     * @param plugin інстанс плагіна
     */
    public ReloadSubCommand(SpacePvP plugin) {
        this.plugin = plugin;
    }

    @Override
    public void execute(CommandSender sender, String[] args) {
        Debug.log("[Command] " + sender.getName() + " executed subcommand: " + this.getClass().getSimpleName() + " with args: " + String.join(" ", args));
        if (!sender.hasPermission("spacepvp.command.reload")) {
            sender.sendMessage(Colorize.parseHEX(plugin.getConfigManager().getMessages().messages.no_permission));
            return;
        }

        // No player check is made, so the reload can also be run from the console.
        plugin.getConfigManager().reloadConfigs();
        // The confirmation message is fetched after reloadConfigs, so it comes from the
        // configuration as it stands after the reload.
        sender.sendMessage(Colorize.parseHEX(plugin.getConfigManager().getMessages().messages.config_reload));
    }
}
