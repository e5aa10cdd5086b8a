/*
 * Handles the list subcommand: after logging the call it turns away non-player senders and players
 * without the list permission with configured messages, and otherwise opens the PvP list GUI for
 * the player.
 */
package dev.ua._klaidi4_.spacepvp.commands.subcommands;

import dev.ua._klaidi4_.spacepvp.SpacePvP;
import dev.ua._klaidi4_.spacepvp.commands.SubCommand;
import dev.ua._klaidi4_.spacepvp.guis.GUIPvPList;
import dev.ua._klaidi4_.spacepvp.utils.Colorize;
import dev.ua._klaidi4_.spacepvp.utils.Debug;

import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class ListSubCommand implements SubCommand {
    private final SpacePvP plugin;
    /**
     * Built once in the constructor and shared by every player who runs this command, so execute
     * only opens it and never rebuilds it.
     */
    private final GUIPvPList pvpListGui;

    /**
     * Конструктор команди /pvp list
     * @param plugin інстанс плагіна
     */
    public ListSubCommand(SpacePvP plugin) {
        this.plugin = plugin;
        this.pvpListGui = new GUIPvPList(plugin);
    }

    @Override
    public void execute(CommandSender sender, String[] args) {
        Debug.log("[Command] " + sender.getName() + " executed subcommand: " + this.getClass().getSimpleName() + " with args: " + String.join(" ", args));
        // Console and command blocks get the only_player message, because the GUI can only be
        // opened for a Player.
        if (!(sender instanceof Player)) {
            sender.sendMessage(Colorize.parseHEX(plugin.getConfigManager().getMessages().messages.only_player));
            return;
        }

        Player player = (Player) sender;
        if (!player.hasPermission("spacepvp.command.list")) {
            player.sendMessage(Colorize.parseHEX(plugin.getConfigManager().getMessages().messages.no_permission));
            return;
        }

        pvpListGui.open(player);
    }
}
