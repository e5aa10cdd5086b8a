// Stand-in for the EssentialsX plugin class: one User per player and the "essentials god <name> <true|false>"
// console command (only what this plugin uses).
package com.earth2me.essentials;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

public class Essentials extends JavaPlugin {

    private final Map<UUID, User> users = new ConcurrentHashMap<>();

    public User getUser(Player player) {
        return users.computeIfAbsent(player.getUniqueId(), id -> new User(player));
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        if (args.length < 3 || !args[0].equalsIgnoreCase("god")) return false;
        Player player = Bukkit.getPlayerExact(args[1]);
        if (player == null) return false;
        getUser(player).setGodModeEnabled(Boolean.parseBoolean(args[2]));
        return true;
    }
}
