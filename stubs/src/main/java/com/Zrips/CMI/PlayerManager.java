// Stand-in for CMI's player manager: one CMIUser per player.
package com.Zrips.CMI;

import com.Zrips.CMI.Containers.CMIUser;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.entity.Player;

public class PlayerManager {

    private final Map<UUID, CMIUser> users = new ConcurrentHashMap<>();

    public CMIUser getUser(Player player) {
        return users.computeIfAbsent(player.getUniqueId(), id -> new CMIUser(player));
    }
}
