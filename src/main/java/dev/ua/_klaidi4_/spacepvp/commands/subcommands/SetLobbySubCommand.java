/*
 * Saves the player's current position as the lobby. After the player and permission checks, it
 * copies the world name, coordinates, yaw and pitch from the player's location into the lobby
 * settings object, the same object the lobby command reads from. It then writes the config to disk
 * and confirms.
 */
package dev.ua._klaidi4_.spacepvp.commands.subcommands;

import dev.ua._klaidi4_.spacepvp.SpacePvP;
import dev.ua._klaidi4_.spacepvp.commands.SubCommand;
import dev.ua._klaidi4_.spacepvp.config.Settings;
import dev.ua._klaidi4_.spacepvp.utils.Colorize;
import dev.ua._klaidi4_.spacepvp.utils.Debug;

import org.bukkit.Location;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class SetLobbySubCommand implements SubCommand {
    private final SpacePvP plugin;

    /**
     * Конструктор команди /pvp setlobby
     * @param plugin інстанс плагіна
     */
    public SetLobbySubCommand(SpacePvP plugin) {
        this.plugin = plugin;
    }

    @Override
    public void execute(CommandSender sender, String[] args) {
        Debug.log("[Command] " + sender.getName() + " executed subcommand: " + this.getClass().getSimpleName() + " with args: " + String.join(" ", args));
        if (!(sender instanceof Player)) {
            sender.sendMessage(plugin.getConfigManager().getMessages().messages.only_player);
            return;
        }
        
        Player player = (Player) sender;
        if (!player.hasPermission("spacepvp.command.setlobby")) {
            player.sendMessage(Colorize.parseHEX(plugin.getConfigManager().getMessages().messages.no_permission));
            return;
        }

        Location location = player.getLocation();
        // A location with no world cannot supply the world name stored below, so invalid_world is
        // sent and no setting is touched.
        if (location.getWorld() == null) {
            player.sendMessage(Colorize.parseHEX(plugin.getConfigManager().getMessages().messages.invalid_world));
            return;
        }
        
        // The fields are changed in place on the loaded settings object, so the new lobby takes
        // effect in memory at once, and saveConfig then writes it out.
        Settings.LobbySettings lobbySettings = plugin.getConfigManager().getSettings().lobbySettings;
        lobbySettings.x = location.getX();
        lobbySettings.y = location.getY();
        lobbySettings.z = location.getZ();
        // Only the world's name is stored; the lobby command later resolves it again with
        // Bukkit.getWorld and reports an error if it is not found.
        lobbySettings.world = location.getWorld().getName();
        lobbySettings.yaw = location.getYaw();
        lobbySettings.pitch = location.getPitch();

        plugin.getConfigManager().saveConfig();
        
        player.sendMessage(Colorize.parseHEX(plugin.getConfigManager().getMessages().messages.lobby_set_success));
    }
}
