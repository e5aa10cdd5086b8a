// Stand-in for EssentialsX's User: god and vanish flags (hiding is accepted only); flight lives on the Bukkit player.
package com.earth2me.essentials;

import org.bukkit.entity.Player;

public class User {

    private final Player base;
    private boolean god;
    private boolean vanished;

    User(Player base) {
        this.base = base;
    }

    public Player getBase() {
        return base;
    }

    public boolean isGodModeEnabled() {
        return god;
    }

    public void setGodModeEnabled(boolean god) {
        this.god = god;
    }

    public boolean isVanished() {
        return vanished;
    }

    public void setVanished(boolean vanished) {
        this.vanished = vanished;
    }

    public void setHidden(boolean hidden) {
    }
}
