// Stand-in for the CMI plugin class: its player manager and the "cmi god <name> <true|false>"
// console command (only what this plugin uses).
package com.Zrips.CMI;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

public class CMI extends JavaPlugin {

    private final PlayerManager playerManager = new PlayerManager();

    public PlayerManager getPlayerManager() {
        return playerManager;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        if (args.length < 3 || !args[0].equalsIgnoreCase("god")) return false;
        Player player = Bukkit.getPlayerExact(args[1]);
        if (player == null) return false;
        playerManager.getUser(player).setGod(Boolean.parseBoolean(args[2]));
        return true;
    }
}
