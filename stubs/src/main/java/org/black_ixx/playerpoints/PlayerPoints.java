// Stand-in for the PlayerPoints plugin class: the instance, its API and the console commands
// "playerpoints give NAME N" and "playerpoints look NAME".
package org.black_ixx.playerpoints;

import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.plugin.java.JavaPlugin;

public class PlayerPoints extends JavaPlugin {

    private static PlayerPoints instance;
    private final PlayerPointsAPI api = new PlayerPointsAPI();

    public PlayerPoints() {
        instance = this;
    }

    public static PlayerPoints getInstance() {
        return instance;
    }

    public PlayerPointsAPI getAPI() {
        return api;
    }

    @Override
    @SuppressWarnings("deprecation")
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        if (args.length < 2) return false;
        UUID id = Bukkit.getOfflinePlayer(args[1]).getUniqueId();
        if (args[0].equalsIgnoreCase("give") && args.length > 2) api.give(id, Integer.parseInt(args[2]));
        else if (!args[0].equalsIgnoreCase("look")) return false;
        sender.sendMessage(args[1] + " has " + api.look(id) + " PlayerPoints.");
        return true;
    }
}
