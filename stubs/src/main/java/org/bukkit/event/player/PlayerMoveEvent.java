// Stand-in for the Bukkit API (host server).
package org.bukkit.event.player;

import org.bukkit.Location;
import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;

public class PlayerMoveEvent extends PlayerEvent implements Cancellable {
    private boolean cancel;
    private final Location to;

    public PlayerMoveEvent(Player player, Location to) { super(player); this.to = to; }

    @Override public boolean isCancelled() { return cancel; }
    @Override public void setCancelled(boolean c) { cancel = c; }
    public Location getTo() { return to; }
}
