/*
 * Teleports the calling player to the lobby position stored in the settings. After the player and
 * permission checks it reads the world name, coordinates, yaw and pitch from the lobby settings
 * and resolves the world by name. It then teleports the player and sends the configured
 * confirmation.
 */
package dev.ua._klaidi4_.spacepvp.commands.subcommands;

import dev.ua._klaidi4_.spacepvp.SpacePvP;
import dev.ua._klaidi4_.spacepvp.commands.SubCommand;
import dev.ua._klaidi4_.spacepvp.utils.Colorize;
import dev.ua._klaidi4_.spacepvp.utils.Debug;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class LobbySubCommand implements SubCommand {
    private final SpacePvP plugin;

    /**
     * Конструктор команди /pvp lobby
     * @param plugin інстанс плагіна
     */
    public LobbySubCommand(SpacePvP plugin) {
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
        if (!player.hasPermission("spacepvp.command.lobby")) {
            player.sendMessage(Colorize.parseHEX(plugin.getConfigManager().getMessages().messages.no_permission));
            return;
        }

        // Values are read from the settings on every run rather than cached, so any change to the
        // lobby settings applies to the next use.
        String worldName = plugin.getConfigManager().getSettings().lobbySettings.world;
        double x = plugin.getConfigManager().getSettings().lobbySettings.x;
        double y = plugin.getConfigManager().getSettings().lobbySettings.y;
        double z = plugin.getConfigManager().getSettings().lobbySettings.z;
        float yaw = plugin.getConfigManager().getSettings().lobbySettings.yaw;
        float pitch = plugin.getConfigManager().getSettings().lobbySettings.pitch;

        // getWorld returns null when no loaded world has this name, and the check below stops
        // before a Location with no world is built.
        World world = Bukkit.getWorld(worldName);

        if (world == null) {
            // This text is a literal rather than a configured message; parseHEX turns its hex
            // colour code into colour, and the missing world name is appended for the player to
            // see.
            player.sendMessage(Colorize.parseHEX("&#FF6B6BThe world for the lobby has not been found: &7" + worldName));
            return;
        }

        // Yaw and pitch are passed too, so the player arrives facing the saved direction as well
        // as standing at the saved point.
        Location lobbyLocation = new Location(world, x, y, z, yaw, pitch);
        player.teleport(lobbyLocation);
        player.sendMessage(Colorize.parseHEX(plugin.getConfigManager().getMessages().messages.teleport_to_lobby));
    }
}
