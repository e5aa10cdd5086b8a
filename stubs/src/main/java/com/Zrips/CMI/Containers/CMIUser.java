// Stand-in for CMI's CMIUser: god and vanish flags; flight goes to the Bukkit player.
package com.Zrips.CMI.Containers;

import org.bukkit.entity.Player;

public class CMIUser {

    private final Player player;
    private boolean god;
    private boolean vanished;

    public CMIUser(Player player) {
        this.player = player;
    }

    public void setFlying(boolean flying) {
        player.setFlying(flying);
    }

    public void setAllowFlight(boolean allow) {
        player.setAllowFlight(allow);
    }

    public boolean isGod() {
        return god;
    }

    public void setGod(boolean god) {
        this.god = god;
    }

    public boolean isVanished() {
        return vanished;
    }

    public void setVanished(boolean vanished) {
        this.vanished = vanished;
    }
}
