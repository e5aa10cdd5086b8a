// Stand-in for the EssentialsX plugin class: one User per player (only the members this plugin calls).
package com.earth2me.essentials;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

public class Essentials extends JavaPlugin {

    private final Map<UUID, User> users = new ConcurrentHashMap<>();

    public User getUser(Player player) {
        User user = users.computeIfAbsent(player.getUniqueId(), id -> new User(player));
        user.base = player;
        return user;
    }
}
