// Stand-in for the Bukkit API (host server).
package org.bukkit.event.player;

import org.bukkit.Location;
import org.bukkit.entity.Player;

public class PlayerRespawnEvent extends PlayerEvent {
    private Location respawnLocation;

    public PlayerRespawnEvent(Player who, Location respawnLocation) {
        super(who);
        this.respawnLocation = respawnLocation;
    }

    public Location getRespawnLocation() { return respawnLocation; }
    public void setRespawnLocation(Location l) {
        if (l == null || l.getWorld() == null) throw new IllegalArgumentException("Respawn location can not be null");
        respawnLocation = l;
    }
}
